/*
 * Robolectric tests of the settings page reached by the userset action. They cover what it shows
 * from stored state and cache sizes, its push and statistics switches, clearing caches, the
 * feedback and web rows, and logout. Each test starts a fresh BackendStub on a free port and
 * points AppConfig.SERVER_URL at it, so DataRequest posts land in backend.requests and change its
 * token set. Replies and cache sizes arrive from other threads, so the tests pump the main looper
 * with await or idle before checking.
 */
package com.ixtalor.qingkcloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixtalor.qingkcloud.helper.AppConfig;
import com.ixtalor.qingkcloud.helper.SharedPreUtils;
import com.ixtalor.qingkcloud.mvc.homepage.fragment.IndexFragment;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Visible texts of the page, in screen order, for a logged-out user; 1.5M is what fillCaches(1
     * << 20, 1 << 19, 0) gives, 1572864 bytes.
     */
    private static final String ROWS = "返回 设置 推送 统计 清除缓存 1.5M 意见反馈 帮助中心 关于我们";
    private final Application app = RuntimeEnvironment.getApplication();
    private static final String TOKEN_KEY = "cepsvobexevcscrowppbxuuvvdddsdeb_deviceToken";
    private BackendStub backend;
    /**
     * The three folders whose sizes the page adds up and clearing empties, in the order fillCaches
     * takes its sizes.
     */
    private final File[] cacheFolders = {app.getExternalCacheDir(), new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH), new File(AppConfig.OKHTTPCACHEPATH)};

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system pick a free port; token-1 starts bound, so unbinding it replies
        // bound true.
        backend = new BackendStub(0, "token-1");
        AppConfig.SERVER_URL = "http://localhost:" + backend.port() + "/";
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round so
     * posted callbacks run. It asserts once more at the end, so a timeout fails the test instead
     * of hanging.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Activity openSettings() throws Exception {
        return AppLauncher.open(new Intent("userset").setPackage(RuntimeEnvironment.getApplication().getPackageName())).get();
    }

    /**
     * Empties each folder first so files from earlier tests don't count, then writes one
     * zero-filled file named cache of the given size; sizes needs one entry per folder or this
     * throws.
     */
    private void fillCaches(int... sizes) throws Exception {
        for (int i = 0; i < cacheFolders.length; i++) {
            cacheFolders[i].mkdirs();
            for (File file : cacheFolders[i].listFiles()) {
                file.delete();
            }
            Files.write(new File(cacheFolders[i], "cache").toPath(), new byte[sizes[i]]);
        }
    }

    private int cacheFiles() {
        return cacheFolders[0].list().length + cacheFolders[1].list().length + cacheFolders[2].list().length;
    }

    private static String image(Activity activity, int id) {
        // Robolectric records which resource a drawable was created from, so switch states are
        // checked by names such as bt_switchon.
        int resId = shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
        return activity.getResources().getResourceEntryName(resId);
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns the intent the click started, or null when it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String stored(String key) {
        return SharedPreUtils.getPreStringInfo(app, key);
    }

    @Test
    public void opensFromHomePageWithStoredStatesAndCacheSize() throws Exception {
        SharedPreUtils.setStringToPre(app, "isOpenTuiSong", "close");
        fillCaches(1 << 20, 1 << 19, 0);
        ActivityController<? extends Activity> controller = AppLauncher.open(click(AppLauncher.launch(), R.id.title_userInfo));
        Activity setting = controller.get();
        await(() -> ROWS.equals(AppLauncher.screen(setting)));
        // Stored close shows the push switch off and leaves PushAgent disabled; statistics has no
        // stored value and shows on.
        assertEquals("bt_switchoff bt_switchon false", image(setting, R.id.setting_tuiSongBUtton) + " "
                + image(setting, R.id.setting_statisticBUtton) + " " + PushAgent.getInstance(app).isEnabled());
        SharedPreUtils.setStringToPre(app, "user_customerId", "42");
        // After pause and resume the page must re-check login and add the 退出登录 row for the stored
        // customer id.
        controller.pause().resume();
        assertEquals(ROWS + " 退出登录", AppLauncher.screen(setting));
        click(setting, R.id.title_back);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void switchesStoreTheirStateAndTellPushAndTheHomePage() throws Exception {
        View statisticLayout = AppLauncher.launch().findViewById(R.id.index_statisticLayout);
        Activity setting = openSettings();
        // The first round turns both switches off from their default on, and the second turns them
        // back on. Each click must store open or close, swap the image, set PushAgent and change
        // the already open home page's statistics layout.
        for (boolean on : new boolean[]{false, true}) {
            click(setting, R.id.setting_tuiSongBUtton);
            click(setting, R.id.setting_statisticBUtton);
            String state = on ? "open" : "close";
            String image = on ? "bt_switchon" : "bt_switchoff";
            assertEquals(state + state, stored("isOpenTuiSong") + stored("isOpenStatictis6.0.1.0"));
            assertEquals(image + image, image(setting, R.id.setting_tuiSongBUtton) + image(setting, R.id.setting_statisticBUtton));
            assertEquals(on, PushAgent.getInstance(app).isEnabled());
            assertEquals(on ? View.VISIBLE : View.GONE, statisticLayout.getVisibility());
        }
    }

    @Test
    public void statisticsSwitchWithoutHomePageIsReadByTheNextHomePage() throws Exception {
        IndexFragment.inStance = null; // no home page in this process yet
        // Even with no home page, the switch must store close, and the home page launched next
        // reads that and hides the layout.
        click(openSettings(), R.id.setting_statisticBUtton);
        assertEquals("close", stored("isOpenStatictis6.0.1.0"));
        assertEquals(View.GONE, AppLauncher.launch().findViewById(R.id.index_statisticLayout).getVisibility());
    }

    @Test
    public void clearCacheAsksThenEmptiesTheFoldersAndTheUsersTopicCache() throws Exception {
        // Three 1024-byte files add up to 3072 bytes, shown as 3K.
        fillCaches(1024, 1024, 1024);
        SharedPreUtils.setStringToPre(app, "user_customerId", "7");
        // The topic keys of customer 7 must be cleared together with the caches.
        SharedPreUtils.setStringToPre(app, "topicContent_cepsvobexevcscrowppbxuuvvdddsdeb_7", "content");
        SharedPreUtils.setStringToPre(app, "topicTitle_cepsvobexevcscrowppbxuuvvdddsdeb_7", "title");
        Activity setting = openSettings();
        await(() -> AppLauncher.screen(setting).contains("清除缓存 3K"));
        // Cancel must leave all three files and OK must delete them; either button must close the
        // dialog.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            assertEquals(3, cacheFiles());
            click(setting, R.id.setting_clearCachePart);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确定要清空缓存么?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        assertEquals(0, cacheFiles());
        assertTrue(AppLauncher.screen(setting).contains("清除缓存 0M"));
        assertEquals("", stored("topicContent_cepsvobexevcscrowppbxuuvvdddsdeb_7") + stored("topicTitle_cepsvobexevcscrowppbxuuvvdddsdeb_7"));
    }

    @Test
    public void feedbackAsksForLoginFirst() throws Exception {
        Activity setting = openSettings();
        // Without a stored customer id the feedback row leads to loginPage; with one it goes to
        // feedBackListPage.
        assertEquals("loginPage", click(setting, R.id.setting_versionPart).getAction());
        SharedPreUtils.setStringToPre(app, "user_customerId", "42");
        assertEquals("feedBackListPage", click(setting, R.id.setting_versionPart).getAction());
    }

    /**
     * Clicks a row on a fresh settings page, checks that it targets the webView page, opens that
     * page and returns its visible texts plus the address its WebView last loaded.
     */
    private static String openWebRow(int row) throws Exception {
        Intent intent = click(openSettings(), row);
        assertEquals("webView", intent.getAction());
        Activity web = AppLauncher.open(intent).get();
        return AppLauncher.screen(web) + " " + shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void helpAndAboutUsOpenTheirWebPages() throws Exception {
        // The titles come from web_title, and the addresses are SERVER_URL plus the page name, the
        // form WebViewActivity builds from web_page_style.
        assertEquals("返回 帮助中心 " + AppConfig.SERVER_URL + "helpCenter", openWebRow(R.id.setting_helpPart));
        assertEquals("返回 关于我们 " + AppConfig.SERVER_URL + "aboutUs", openWebRow(R.id.setting_aboutUsPart));
    }

    @Test
    public void qingkRowOpensThePortalAddress() throws Exception {
        assertEquals("返回 http://portal.example/", openWebRow(R.id.setting_qingkPart));
    }

    // checks the local sign-out, then lets the second before the logout request pass
    private void logOut() throws Exception {
        SharedPreUtils.setStringToPre(app, "user_customerId", "42");
        Activity setting = openSettings();
        setting.findViewById(R.id.setting_loginOut).performClick();
        assertTrue(setting.isFinishing());
        assertEquals("", stored("user_customerId"));
        assertEquals("", stored(TOKEN_KEY));
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        // idleFor advances the main looper's clock by one second, so work posted with a delay of
        // up to that long runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void logoutSignsOutAndUnbindsTheDeviceToken() throws Exception {
        // Seeds everything logout must clear: the device token, the registration flag, a second
        // preferences file and a cookie.
        SharedPreUtils.setStringToPre(app, TOKEN_KEY, "token-1");
        SharedPreUtils.setBooleanToPre(app, "cepsvobexevcscrowppbxuuvvdddsdebisFromRegist", true);
        app.getSharedPreferences("visitHistory", 0).edit().putString("page", "visited").commit();
        CookieManager.getInstance().setCookie("http://portal.example/", "session=1");
        logOut();
        SharedPreferences pre = app.getSharedPreferences("qingkcloud", 0);
        assertTrue(pre.getBoolean("changeLoginState", false));
        assertFalse(pre.getBoolean("cepsvobexevcscrowppbxuuvvdddsdebisFromRegist", true));
        assertNull(CookieManager.getInstance().getCookie("http://portal.example/"));
        assertTrue(app.getSharedPreferences("visitHistory", 0).getAll().isEmpty());
        // Requests arrive on the server's thread, so wait for both. The token unbind must come
        // before loginOut, and the token set must end empty.
        await(() -> backend.requests.size() == 2);
        assertEquals("[{method=removeDeviceToken, model=customer, devicetoken=token-1}, {method=loginOut, model=customer}]",
                backend.requests.toString());
        assertTrue(backend.tokens.isEmpty());
    }

    @Test
    public void logoutWithoutDeviceTokenSendsOnlyTheLogoutRequest() throws Exception {
        logOut();
        await(() -> backend.requests.size() == 1);
        assertEquals("[{method=loginOut, model=customer}]", backend.requests.toString());
    }

    @Test
    public void logoutWithBackendDownEndsInSystemError() throws Exception {
        // The stopped server makes the post fail to connect, which reaches systemError through
        // onFailure; the test expects the matching error log under tag SettingActivity.
        backend.stop();
        SharedPreUtils.setStringToPre(app, TOKEN_KEY, "token-1");
        logOut();
        await(() -> ShadowLog.getLogsForTag("SettingActivity").stream().anyMatch(log -> log.msg.equals("绑定设备tokent失败")));
    }
}
