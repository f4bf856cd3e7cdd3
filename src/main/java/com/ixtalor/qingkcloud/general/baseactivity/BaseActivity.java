/*
 * Base for screens that share a title bar above their own content. onCreate builds the bar from
 * activity_base, inflates the subclass layout into base_content and stores the bar's buttons in
 * protected fields. onBeforeSetContentLayout runs first, so a subclass can set pageCode there.
 * initView and then initData run from onPostCreate, after any subclass onCreate code, so the
 * button fields are already set when they run.
 */
package com.ixtalor.qingkcloud.general.baseactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.qingkcloud.R;

//标题栏在上, getLayoutId() 的布局在下
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected String pageCode;
    protected View serachButton;
    protected View shareButton;
    protected View userInfoButton;

    protected abstract String setTitle();

    protected abstract int getLayoutId();

    protected abstract void onBeforeSetContentLayout();

    protected abstract boolean hasBackButton();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBeforeSetContentLayout();
        setContentView(R.layout.activity_base);
        getLayoutInflater().inflate(getLayoutId(), findViewById(R.id.base_content));
        ((TextView) findViewById(R.id.title_text)).setText(setTitle());
        View backButton = findViewById(R.id.title_back);
        backButton.setVisibility(hasBackButton() ? View.VISIBLE : View.GONE);
        // Back only finishes the activity; its clicks never reach onClick.
        backButton.setOnClickListener(v -> finish());
        serachButton = findViewById(R.id.title_search);
        shareButton = findViewById(R.id.title_share);
        userInfoButton = findViewById(R.id.title_userInfo);
    }

    //子类在 onCreate 中绑定控件之后, 才初始化控件和数据
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initView();
        initData();
    }
}
