/*
 * Starts the activity whose intent action is pageCode, limited to this app's package, and copies
 * each map entry in as a string extra; null params add none.
 */
package com.ixtalor.qingkcloud.general.e;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

//页面代码是 AndroidManifest.xml 中页面的 action
public class PageNavigator {

    public static void openPage(Context context, String pageCode, HashMap<String, String> params, boolean flag) {
        Intent intent = new Intent(pageCode).setPackage(context.getPackageName());
        if (params != null) {
            params.forEach(intent::putExtra);
        }
        context.startActivity(intent);
    }
}
