/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns null until the app has been created; it also holds one string set through
 * setCustomerHeadImg.
 */
package com.ixtalor.qingkcloud.general.appmanage;

import android.app.Application;

public class AppContext extends Application {

    private static AppContext instance;
    private String customerHeadImg; //用户头像地址

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public void setCustomerHeadImg(String customerHeadImg) {
        this.customerHeadImg = customerHeadImg;
    }
}
