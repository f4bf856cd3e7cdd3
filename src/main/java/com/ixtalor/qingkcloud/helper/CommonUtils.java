/*
 * Login helpers over SharedPreUtils. A user counts as logged in when user_customerId is non-empty.
 * Signing out writes empty strings rather than removing keys, and isLogin treats that the same as
 * a missing key, since both read as "".
 */
package com.ixtalor.qingkcloud.helper;

import android.content.Context;
import android.webkit.CookieManager;

public class CommonUtils {

    //保存了用户 id 即为已登录
    public static boolean isLogin(Context context) {
        return !isEmpty(SharedPreUtils.getPreStringInfo(context, "user_customerId"));
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static void cleanUserInfo(Context context) {
        SharedPreUtils.setStringToPre(context, "user_customerId", "");
        SharedPreUtils.setStringToPre(context, "cepsvobexevcscrowppbxuuvvdddsdeb_deviceToken", "");
    }

    public static void cleanCookie(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
