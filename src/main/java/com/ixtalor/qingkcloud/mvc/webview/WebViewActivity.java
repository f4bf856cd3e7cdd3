/*
 * Page for a single web address. The title comes from the web_title extra, every title-bar button
 * except back is hidden, and taps are ignored.
 */
package com.ixtalor.qingkcloud.mvc.webview;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.ixtalor.qingkcloud.R;
import com.ixtalor.qingkcloud.general.baseactivity.BaseActivity;
import com.ixtalor.qingkcloud.helper.AppConfig;

//网页: 打开解码后的 url, 没有 url 时打开后台上 web_page_style 的页面
public class WebViewActivity extends BaseActivity {

    @Override
    protected String setTitle() {
        return getIntent().getStringExtra("web_title");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        pageCode = "webView";
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void initView() {
        serachButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        userInfoButton.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("url");
        url = url == null ? AppConfig.SERVER_URL + getIntent().getStringExtra("web_page_style") : Uri.decode(url);
        ((WebView) findViewById(R.id.webview)).loadUrl(url);
    }

    @Override
    public void onClick(View v) {
    }
}
