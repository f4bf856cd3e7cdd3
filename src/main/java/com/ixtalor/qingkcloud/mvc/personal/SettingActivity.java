/*
 * Runs the personal-center settings screen: a push switch, a statistics switch, a cache size
 * readout with a clear action, links to feedback, help and about pages, and logout. Each switch is
 * stored in shared preferences as the string "open" or "close" and mirrored in a boolean field
 * that onClick flips. The push switch also enables or disables PushAgent through the two callback
 * fields declared at the end. Cache size is summed by count() on a worker thread and handed to
 * myHandler in a message with what 100. Logout clears local user data, unbinds the device token,
 * finishes the screen and sends the server logout one second later.
 */
package com.ixtalor.qingkcloud.mvc.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtalor.qingkcloud.R;
import com.ixtalor.qingkcloud.general.appmanage.AppContext;
import com.ixtalor.qingkcloud.general.b.DataRequest;
import com.ixtalor.qingkcloud.general.baseactivity.BaseActivity;
import com.ixtalor.qingkcloud.general.e.PageNavigator;
import com.ixtalor.qingkcloud.general.f.DataCallback;
import com.ixtalor.qingkcloud.helper.AppConfig;
import com.ixtalor.qingkcloud.helper.CommonUtils;
import com.ixtalor.qingkcloud.helper.DataCleanManager;
import com.ixtalor.qingkcloud.helper.PrintLog;
import com.ixtalor.qingkcloud.helper.SharedPreUtils;
import com.ixtalor.qingkcloud.helper.ToaskShow;
import com.ixtalor.qingkcloud.mvc.homepage.fragment.IndexFragment;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * 个人中心  设置
 */
public class SettingActivity extends BaseActivity {

    private static final String TAGS = "SettingActivity";
    /**
     * Holds the statistics switch. It is stored apart from the "isOpenTuiSong" key that the push
     * switch uses.
     */
    private static final String ISOPEN_STATISTIC_KEY = "isOpenStatictis6.0.1.0";

    @BindView(R.id.setting_tuiSongImg)
    ImageView settingTuiSongImg;
    @BindView(R.id.setting_tuiSongBUtton) //推送的开关按钮
            ImageView tuiSongBUtton;
    @BindView(R.id.setting_cacheNum)
    TextView settingCacheNum; //缓存文件的大小
    @BindView(R.id.setting_clearCachePart)
    RelativeLayout settingClearCachePart;
    @BindView(R.id.setting_versionPart)
    RelativeLayout settingVersionPart;
    @BindView(R.id.setting_helpPart)
    RelativeLayout settingHelpPart;
    @BindView(R.id.setting_aboutUsPart)
    RelativeLayout settingAboutUsPart;
    @BindView(R.id.setting_qingkPart)//不可见
            RelativeLayout settingQingkPart;
    @BindView(R.id.setting_loginOut)
    TextView settingLoginOut;
    @BindView(R.id.setting_statisticBUtton) //统计使用system 的开关按钮
            ImageView settingStatisticBUtton;
    @BindView(R.id.setting_statisticImg)
    ImageView settingStatisticImg;
    /**
     * Both flags mirror the stored switch state so onClick knows which way to turn; initView sets
     * them from preferences and onClick negates them after writing the new value.
     */
    private boolean isOpenTuiSong = false;
    private boolean openStatictis = false;

    @Override
    protected String setTitle() {
        return "设置";
    }

    @Override
    protected int getLayoutId() {
        PrintLog.printError(TAGS, "加载布局文件");
        return R.layout.activity_setting;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        pageCode = "userset";
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    /**
     * 接收计算出的缓存大小  然后设置缓存显示文件大小
     */
    private Handler myHandler = new Handler() {

        // Runs on the looper of the thread that built the activity, so it may touch views; worker
        // threads reach it only through sendMessage.
        public void handleMessage(Message msg) {
            // 100 is the code initData puts on its message; any other code is passed straight to
            // the superclass.
            if (100 == msg.what) {
                long dataSize = msg.getData().getLong("dataSize");
                // The view can be null if the worker finishes after the views are gone, so the
                // label is skipped rather than crashing.
                if (settingCacheNum != null) {
                    settingCacheNum.setText(DataCleanManager.getFormatSize(dataSize));
                }
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void initView() {
        // These toolbar buttons belong to BaseActivity and have no use on this screen.
        serachButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        userInfoButton.setVisibility(View.GONE);
        tuiSongBUtton.setOnClickListener(this);
        settingStatisticBUtton.setOnClickListener(this); //统计使用
        settingClearCachePart.setOnClickListener(this);
        settingVersionPart.setOnClickListener(this);
        settingHelpPart.setOnClickListener(this);
        settingAboutUsPart.setOnClickListener(this);
        settingQingkPart.setOnClickListener(this);
        settingLoginOut.setOnClickListener(this);
        // The row is hidden just after its listener is set, so its click case in onClick can only
        // run if the row is made visible again.
        settingQingkPart.setVisibility(View.GONE);
        // Only the exact value "close" turns push off; a missing key or any other string counts as
        // on. The stored state is pushed to PushAgent again each time this runs.
        if ("close".equals(SharedPreUtils.getPreStringInfo(this, "isOpenTuiSong"))) {
            tuiSongBUtton.setImageResource(R.mipmap.bt_switchoff);
            isOpenTuiSong = false;
            PushAgent.getInstance(getApplicationContext()).disable(mDisableCallback);
        } else {
            tuiSongBUtton.setImageResource(R.mipmap.bt_switchon);
            isOpenTuiSong = true;
            PushAgent.getInstance(getApplicationContext()).enable(mEnableCallback);
        }
        //统计使用system
        if ("close".equals(SharedPreUtils.getPreStringInfo(this, ISOPEN_STATISTIC_KEY))) {
            // Same rule as the push switch: only "close" means off, so a fresh install starts with
            // statistics on.
            settingStatisticBUtton.setImageResource(R.mipmap.bt_switchoff);
            openStatictis = false;
        } else {
            settingStatisticBUtton.setImageResource(R.mipmap.bt_switchon);
            openStatictis = true;
        }
    }

    @Override
    public void initData() {
        PrintLog.printError(TAGS, "计算缓存大小 设置缓存");
        //初始化设置缓存大小   文件夹 okhttp cache
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Disk listing runs off the main thread; the result goes back through myHandler
                // because views may only change on the main thread.
                long dataSize = count();
                Bundle bundle = new Bundle();
                bundle.putLong("dataSize", dataSize);
                Message msg = new Message();
                msg.what = 100;
                msg.setData(bundle);
                // The Bundle key "dataSize" and code 100 must match what handleMessage reads.
                myHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断用户是否登陆  决定是否展示出来
        if (CommonUtils.isLogin(this)) {
            // Checked on every resume, not once, so the logout button shows or hides after the
            // user logs in or out on another page.
            settingLoginOut.setVisibility(View.VISIBLE);
        } else {
            settingLoginOut.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //推送的开关按钮的点击事件
            case R.id.setting_tuiSongBUtton:
                //图片的切换
                if (isOpenTuiSong) {
                    // The flag still holds the old state here; it is negated only after the
                    // branch, so both the preference and the image describe the new state.
                    PushAgent.getInstance(getApplicationContext()).disable(mDisableCallback);
                    SharedPreUtils.setStringToPre(SettingActivity.this, "isOpenTuiSong", "close");
                    tuiSongBUtton.setImageResource(R.mipmap.bt_switchoff);
                } else {
                    PushAgent.getInstance(getApplicationContext()).enable(mEnableCallback);
                    SharedPreUtils.setStringToPre(SettingActivity.this, "isOpenTuiSong", "open");
                    tuiSongBUtton.setImageResource(R.mipmap.bt_switchon);
                }
                isOpenTuiSong = !isOpenTuiSong;//取反
                break;
            //统计使用system的开关
            case R.id.setting_statisticBUtton:
                if (openStatictis) { //关闭
                    SharedPreUtils.setStringToPre(SettingActivity.this, ISOPEN_STATISTIC_KEY, "close");
                    settingStatisticBUtton.setImageResource(R.mipmap.bt_switchoff);
                    // IndexFragment.inStance is a static reference that is null until the home
                    // fragment exists; the preference write above still records the choice in that
                    // case.
                    if (IndexFragment.inStance != null) {
                        IndexFragment.inStance.setStatisticLayoutStatus(false);
                    }
                } else {
                    SharedPreUtils.setStringToPre(SettingActivity.this, ISOPEN_STATISTIC_KEY, "open");
                    settingStatisticBUtton.setImageResource(R.mipmap.bt_switchon);
                    if (IndexFragment.inStance != null) {
                        IndexFragment.inStance.setStatisticLayoutStatus(true);
                    }
                }
                openStatictis = !openStatictis; //取反
                break;
            case R.id.setting_clearCachePart:
                PrintLog.printError(TAGS, "清楚缓存");
                // Nothing is deleted until the positive button is pressed; the negative button
                // only dismisses.
                new AlertDialog.Builder(this)
                        .setTitle("提示：")
                        .setMessage("确定要清空缓存么?")
                        .setPositiveButton("狠心删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //外部缓存
                                DataCleanManager.cleanExternalCache(SettingActivity.this);
                                //自定义的imges缓存
                                DataCleanManager.cleanCustomCache(AppConfig.DEFAULT_SAVE_IMAGE_PATH);
                                //okhttp的缓存文件
                                DataCleanManager.cleanCustomCache(AppConfig.OKHTTPCACHEPATH);
                                //清空当前用户的专题缓存
                                String user_customerId = SharedPreUtils.getPreStringInfo(SettingActivity.this, "user_customerId");
                                // The two topic entries are keyed by the customer id read just
                                // above and are set to an empty string rather than removed.
                                SharedPreUtils.setStringToPre(SettingActivity.this, "topicContent_cepsvobexevcscrowppbxuuvvdddsdeb_" + user_customerId, "");
                                SharedPreUtils.setStringToPre(SettingActivity.this, "topicTitle_cepsvobexevcscrowppbxuuvvdddsdeb_" + user_customerId, "");
                                // The label is set to "0M" directly instead of calling count()
                                // again, so it may differ from what count() would now report.
                                settingCacheNum.setText("0M");
                                dialog.dismiss();
                            }
                        }).setNegativeButton("暂不删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                        .show();
                break;
            // The row id names a version entry, but the action opens the feedback list for
            // logged-in users and the login page otherwise.
            case R.id.setting_versionPart://跳转到意见反馈的列表页面
                PrintLog.printError(TAGS, "跳转到意见反馈列表页面");
                if (CommonUtils.isLogin(this)) {
                    PageNavigator.openPage(this, "feedBackListPage", null, true);
                } else {
                    PageNavigator.openPage(this, "loginPage", null, true);
                }
                break;
            case R.id.setting_helpPart:
                PrintLog.printError(TAGS, "跳转到帮助中心");
                HashMap<String, String> helpMap = new HashMap<>();
                helpMap.put("web_page_style", "helpCenter");
                helpMap.put("web_title", "帮助中心");
                PageNavigator.openPage(this, "webView", helpMap, true);
                break;
            case R.id.setting_aboutUsPart:
                PrintLog.printError(TAGS, "跳转关于我们");
                HashMap<String, String> aboutUsMap = new HashMap<>();
                aboutUsMap.put("web_page_style", "aboutUs");
                aboutUsMap.put("web_title", "关于我们");
                PageNavigator.openPage(this, "webView", aboutUsMap, true);
                break;
            case R.id.setting_qingkPart:
                PrintLog.printError(TAGS, "跳转到轻快页面");
                HashMap<String, String> qingkMap = new HashMap<>();
                try {
                    // URLEncoder.encode throws its checked exception only for an unknown charset;
                    // "utf-8" is always supported, so the catch only logs.
                    qingkMap.put("url", URLEncoder.encode("http://portal.example/", "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    PrintLog.printDebug(TAGS, e.getMessage());
                }
                PageNavigator.openPage(this, "webView", qingkMap, true);
                break;
            case R.id.setting_loginOut://退出登录
                // Marks that the login state changed, before any user data is cleared below.
                SharedPreUtils.setBooleanToPre(this, "changeLoginState", true);//将标识符设置成 退出登陆
                // Called before cleanUserInfo and cleanCookie so the device token is read and the
                // unbind request is issued while the stored session data still exists.
                unbindToken();
                //清空用户信息
                CommonUtils.cleanUserInfo(this);
                //在退出登陆时候  将cookie删除
                CommonUtils.cleanCookie(this);
                //  清空头像
                AppContext.getInstance().setCustomerHeadImg("");
                ToaskShow.showToast(this, "退出登录成功", Toast.LENGTH_LONG);
                SharedPreUtils.setBooleanToPre(this, "cepsvobexevcscrowppbxuuvvdddsdebisFromRegist", false);

                //  清空访问记录页面的缓存
                SharedPreferences visitHistory = this.getSharedPreferences("visitHistory", MODE_PRIVATE);
                SharedPreferences.Editor editor = visitHistory.edit();
                editor.clear();
                // commit() writes synchronously, so the history is gone before the activity
                // finishes.
                editor.commit();

                // The activity is finished first; the server logout is posted one second later on
                // a new main-thread Handler, and loginOut still uses this finishing activity as
                // its context.
                this.finish();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginOut();
                    }
                }, 1000);
                break;
        }
    }

    /**
     * Sends the customer/loginOut request; each callback is empty, so success, a list, a string or
     * an error all leave the app unchanged.
     */
    private void loginOut() {
        PrintLog.printError(TAGS, "退出登录");
        HashMap<String, String> map = new HashMap<>();
        map.put("model", "customer");
        map.put("method", "loginOut");
        DataRequest<String> loginOutRequest = new DataRequest<>(SettingActivity.this);
        loginOutRequest.sendRequest(map, new DataCallback<String>() {
            @Override
            public void loadList(List<String> list) {
            }

            @Override
            public void retLoad(String result) {
            }

            @Override
            public void loadString(String result) {
            }

            @Override
            public void systemError(Request request, String message, Exception e) {
            }
        });
    }

    /**
     * 计算文件夹大小
     */
    private long count() {
        PrintLog.printInfor(TAGS, "设置缓存大小");
        File[] dataFiles;
        File[] imageFilesSd;
        File[] okhttpCacheFiles;
        // With external cache present, three places are measured: the external cache dir, the
        // saved-image dir and the OkHttp cache dir. Without it, only the internal cache dir is
        // measured.
        if (getExternalCacheDir() != null) {
            PrintLog.printError(TAGS, "file---外部内存卡路径------" + getExternalCacheDir().toString());
            // listFiles() returns null when the path is not a directory or cannot be read; the
            // null checks below then skip that source.
            dataFiles = new File(getExternalCacheDir().toString()).listFiles();
            PrintLog.printError(TAGS, "imageFilesSd  数据路径 ：" + getExternalCacheDir().toString());
            imageFilesSd = new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH).listFiles();
            PrintLog.printError(TAGS, "imageFilesMobile  文件夹路径 ：" + new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH).getAbsolutePath());
            okhttpCacheFiles = new File(AppConfig.OKHTTPCACHEPATH).listFiles();
        } else {
            // 没有外部缓存时只计算内部缓存目录
            dataFiles = new File(getCacheDir().toString()).listFiles();
            // Nulling the other two arrays makes their loops below skip, so only the internal
            // cache adds to the total.
            okhttpCacheFiles = null;
            imageFilesSd = null;
        }
        // 累计的总大小
        long totalSize = 0;
        // Only the direct children of each folder are added; subfolders are not entered, and
        // File.length() on a directory does not give the size of its contents.
        if (dataFiles != null) {
            PrintLog.printError(TAGS, "计算 data文件夹下大小");
            for (int i = 0; i < dataFiles.length; i++) {
                PrintLog.printError(TAGS, "______" + dataFiles[i].getName() + " ..." + dataFiles[i].getAbsolutePath());
                // Example: cache files of 1024 and 2048 bytes plus one 512-byte OkHttp file and no
                // images give 3584, which handleMessage formats with
                // DataCleanManager.getFormatSize.
                totalSize += dataFiles[i].length();
            }
            PrintLog.printError(TAGS, "---> data文件夹 :" + totalSize);
        }
        if (imageFilesSd != null) {
            PrintLog.printError(TAGS, "计算 img文件夹下大小");
            for (int i = 0; i < imageFilesSd.length; i++) {
                totalSize += imageFilesSd[i].length();
            }
            PrintLog.printError(TAGS, "img文件 :" + totalSize);
        }
        if (okhttpCacheFiles != null) {
            PrintLog.printError(TAGS, "计算 okhttp文件夹下大小");
            for (int i = 0; i < okhttpCacheFiles.length; i++) {
                totalSize += okhttpCacheFiles[i].length();
            }
            PrintLog.printError(TAGS, "okhttp缓存文件 :" + totalSize);
        }
        PrintLog.printError(TAGS, "--->总数 ：  :" + totalSize);
        return totalSize;
    }

    //退出登录时解除账号与设备token的绑定
    private void unbindToken() {
        PrintLog.printDebug(TAGS, "解除账号与设备的绑定");
        // The token is read from preferences; when it is empty the server call is skipped and only
        // local logout happens.
        String deviceToken = SharedPreUtils.getPreStringInfo(this, "cepsvobexevcscrowppbxuuvvdddsdeb_deviceToken");
        if (!CommonUtils.isEmpty(deviceToken)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("model", "customer");
            params.put("method", "removeDeviceToken");
            params.put("devicetoken", deviceToken);
            DataRequest<String> unbindTokenRequest = new DataRequest<>(this);
            // The outcome is only logged; logout goes on whether or not the unbind succeeds.
            unbindTokenRequest.sendRequest(params, new DataCallback<String>() {
                @Override
                public void retLoad(String result) {

                }

                @Override
                public void loadList(List<String> list) {
                }

                @Override
                public void loadString(String result) {
                    PrintLog.printDebug(TAGS, "解除账号与设备的绑定tokent :" + result);
                }

                @Override
                public void systemError(Request request, String message, Exception e) {
                    PrintLog.printDebug(TAGS, "绑定设备tokent失败");
                }
            });
        }
    }

    /**
     * Passed to PushAgent.enable in initView and onClick; both results are only logged, so a
     * failure leaves the switch image and stored value showing on.
     */
    public final IUmengCallback mEnableCallback = new IUmengCallback() {

        @Override
        public void onSuccess() {
            PrintLog.printError(TAGS, "开启推送成功");

        }

        @Override
        public void onFailure(String s, String s1) {
            PrintLog.printError(TAGS, "开启推送失败disable-->onFailure:s" + s + ",s1:" + s1);
        }
    };

    /**
     * Passed to PushAgent.disable; a failure is only logged, while the switch image and preference
     * already show off.
     */
    public final IUmengCallback mDisableCallback = new IUmengCallback() {

        @Override
        public void onSuccess() {
            PrintLog.printError(TAGS, "关闭推送成功");
        }

        @Override
        public void onFailure(String s, String s1) {
            PrintLog.printError(TAGS, "disable-->onFailure:s" + s + ",s1:" + s1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind fills the @BindView fields from the views of the layout already set on
        // this activity.
        ButterKnife.bind(this);
    }
}
