/*
 * Sends one text message through SmsManager and turns its outcome into a single listener call. The
 * sent PendingIntent comes back as the ACTION_SENT broadcast, which sentReceiver maps to a state,
 * while a main-thread timeout reports 2 if that broadcast never comes. sendSMS builds its intent
 * from the activity registered by init, and destroy with that same activity unregisters the
 * receiver and drops the pending listener. Every result passes through report, which cancels the
 * timeout and clears the listener before calling it.
 */
package com.alritra.gamesdk.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

/**
 * Sends one SMS at a time through the phone and reports how it went: 1 sent, 0 failed, 2 no
 * answer from the phone in time, 3 no mobile service. The sent report arrives as the broadcast
 * ACTION_SENT, heard while the activity given to init lives.
 */
public class SMSSender {
    public static final String ACTION_SENT = "com.alritra.gamesdk.SMS_SENT";
    /**
     * One minute; if no sent broadcast arrives by then, the timeout runnable reports 2.
     */
    private static final long TIMEOUT_MS = 60000;

    public interface OnSMSEventListener {
        void onResult(int state);
    }

    private static SMSSender ins = null;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private OnSMSEventListener listener;

    public static SMSSender getIns() {
        if (ins == null) {
            ins = new SMSSender();
        }
        return ins;
    }

    private final BroadcastReceiver sentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int code = getResultCode();
            // RESULT_OK gives 1, the no-service error gives 3, and any other result code gives 0.
            report(code == Activity.RESULT_OK ? 1 : code == SmsManager.RESULT_ERROR_NO_SERVICE ? 3 : 0);
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            report(2);
        }
    };

    public void init(Activity act) {
        if (activity != null) {
            // A second init is ignored until destroy clears activity, so the receiver is
            // registered once and tied to the first activity.
            return;
        }
        activity = act;
        IntentFilter filter = new IntentFilter(ACTION_SENT);
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 registration takes an export flag; not exported limits the receiver to
            // this app's own broadcasts, which matches the package set on the intent in sendSMS.
            act.registerReceiver(sentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            act.registerReceiver(sentReceiver, filter);
        }
    }

    public void destroy(Activity act) {
        // Only the activity given to init can tear this down; a call with any other activity does
        // nothing.
        if (act == activity) {
            act.unregisterReceiver(sentReceiver);
            activity = null;
            listener = null;
            handler.removeCallbacks(timeout);
        }
    }

    /**
     * Sends sms to the number port; the listener hears the result once, on the main thread.
     */
    public void sendSMS(String port, String sms, OnSMSEventListener l) {
        handler.removeCallbacks(timeout);
        listener = l;
        try {
            // With no activity (before init or after destroy) this throws, and the catch reports
            // 0.
            Intent sent = new Intent(ACTION_SENT).setPackage(activity.getPackageName());
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every send;
            // FLAG_IMMUTABLE is required when targeting API 31 or later.
            PendingIntent pi = PendingIntent.getBroadcast(activity, 0, sent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            SmsManager.getDefault().sendTextMessage(port, null, sms, pi, null);
            // The timeout starts only once sendTextMessage has returned without throwing.
            handler.postDelayed(timeout, TIMEOUT_MS);
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
            // Posting the failure instead of calling it directly makes it reach the listener on
            // the main thread, after sendSMS has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    report(0);
                }
            });
        }
    }

    private void report(int state) {
        handler.removeCallbacks(timeout);
        // The listener is cleared before it is called, so a later timeout or broadcast finds null,
        // and a listener that calls sendSMS again from onResult keeps its new listener.
        OnSMSEventListener l = listener;
        listener = null;
        if (l != null) {
            l.onResult(state);
        }
    }
}
