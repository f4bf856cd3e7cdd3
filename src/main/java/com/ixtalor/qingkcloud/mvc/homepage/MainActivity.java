/*
 * Home screen built on BaseActivity, titled 首页 and without a back button. It hides the search and
 * share buttons and sends taps on the user-info button to the page whose code is userset.
 */
package com.ixtalor.qingkcloud.mvc.homepage;

import android.view.View;

import com.ixtalor.qingkcloud.R;
import com.ixtalor.qingkcloud.general.baseactivity.BaseActivity;
import com.ixtalor.qingkcloud.general.e.PageNavigator;

public class MainActivity extends BaseActivity {

    @Override
    protected String setTitle() {
        return "首页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        pageCode = "index";
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    public void initView() {
        serachButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        userInfoButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v == userInfoButton) {
            // No extras are passed, so the settings page receives a bare intent.
            PageNavigator.openPage(this, "userset", null, true);
        }
    }
}
