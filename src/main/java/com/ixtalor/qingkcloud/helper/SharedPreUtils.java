/*
 * Reads and writes single values in the private preferences file named qingkcloud, looking it up
 * anew on each call. Writes use commit, so the value is on disk when the call returns, and the
 * calling thread waits until then.
 */
package com.ixtalor.qingkcloud.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreUtils {

    private static final String PRE_NAME = "qingkcloud";

    private static SharedPreferences getPre(Context context) {
        return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
    }

    //没有保存过时返回 ""
    public static String getPreStringInfo(Context context, String key) {
        return getPre(context).getString(key, "");
    }

    public static void setStringToPre(Context context, String key, String value) {
        getPre(context).edit().putString(key, value).commit();
    }

    public static void setBooleanToPre(Context context, String key, boolean value) {
        getPre(context).edit().putBoolean(key, value).commit();
    }
}
