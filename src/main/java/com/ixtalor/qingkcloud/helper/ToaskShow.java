/*
 * Shows a toast at once, passing the duration to Toast unchanged.
 */
package com.ixtalor.qingkcloud.helper;

import android.content.Context;
import android.widget.Toast;

public class ToaskShow {

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
