package com.alritra.gamesdk.util;

import android.app.Activity;

import com.alritra.gamesdk.api.SDKWrapper;

/**
 * Shows a toast over the SDK's current activity, on the UI thread whatever thread calls it.
 */
public class SDKToast {

    public static void Toast(String msg) {
        Toast(msg, android.widget.Toast.LENGTH_SHORT);
    }

    public static void Toast(final String msg, final int duration) {
        final Activity act = SDKWrapper.getInstance().getAct();
        // With no activity yet, the message goes to the log instead.
        if (act == null) {
            SDKLog.w("toast without activity: " + msg);
            return;
        }
        // runOnUiThread runs at once when already on the UI thread and posts otherwise.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(act, msg, duration).show();
            }
        });
    }
}
