// Stand-in for Umeng's push SDK, which no registry serves: it keeps the push state locally.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;
    private boolean enabled = true;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Succeeds at once here; Umeng's SDK answers later and may call onFailure.
     */
    public void enable(IUmengCallback callback) {
        enabled = true;
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        enabled = false;
        callback.onSuccess();
    }
}
