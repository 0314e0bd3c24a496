/*
 * Handles the three push broadcast actions, building a PushMessage from the intent extras each
 * time. The click and delete intents of a posted notification return to this same receiver and
 * carry the original extras, including the state recorded when the push came. A static
 * SharedPreferences slot also keeps one message as JSON for later pickup. It uses the last
 * receiver context when a caller passes none.
 */
package com.alritra.gamesdk.notify;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.notify.model.PushMessage;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.SDKLog;

/**
 * The SDK's push receiver. A push (ACTION_PUSH, extras alert, typushid, payload) is reported as
 * received; with the game in front it goes straight to TYPushManager, otherwise it shows as a
 * notification. Tapping the notification (NOTIFICATION_ACTION_CLICK) reports the click, hands the
 * message to TYPushManager and brings the game up; removing it reports the delete.
 */
public class TyNotifyReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH = "android.intent.action.alritra.notify.receive";
    private static final String PUSH_FILE = "com.alritra.sdk.push";
    private static final String KEY_MSG = "push.msg";
    private static final String CHANNEL = "alritra_push";
    private static Context appContext = null;

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Saved so that prefs can fall back to it when a caller passes a null context; it is null
        // until the first broadcast arrives.
        appContext = ctx.getApplicationContext();
        String action = intent.getAction();
        PushMessage msg = new PushMessage();
        msg.alert = intent.getStringExtra("alert");
        msg.typushid = intent.getStringExtra("typushid");
        msg.payload = intent.getStringExtra("payload");
        msg.state = ACTION_PUSH.equals(action) ? appState() : intent.getIntExtra("state", 3);
        SDKLog.i("push " + action + " typushid=" + msg.typushid + " payload=" + msg.payload);
        TYPushManager push = TYPushManager.getInstance();

        if (ACTION_PUSH.equals(action)) {
            push.feedback(msg.typushid, TYPushManager.ACTION_RECEIVE);
            // State 0 means the game is in front, so it gets the message directly and no
            // notification is posted; states 2 and 3 post one.
            if (msg.state == 0) {
                push.onReceivePushMsg(msg);
            } else {
                showNotification(ctx, msg);
            }
        } else if (TYPushManager.NOTIFICATION_ACTION_CLICK.equals(action)) {
            push.feedback(msg.typushid, TYPushManager.ACTION_CLICK);
            push.onReceivePushMsg(msg);
            // Null when the package has no launcher activity; the click is still reported, but
            // nothing opens.
            Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            if (launch != null) {
                // NEW_TASK is required to start an activity from a receiver's context.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                ctx.startActivity(launch);
            }
        } else if (TYPushManager.NOTIFICATION_ACTION_DELETE.equals(action)) {
            push.feedback(msg.typushid, TYPushManager.ACTION_DELETE);
        }
    }

    /** 0: the game is in front, 2: it runs behind, 3: it is not running. */
    private static int appState() {
        // Having no current activity counts as not running, before the process importance is even
        // checked.
        if (SDKWrapper.getInstance().getAct() == null) {
            return 3;
        }
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // Fills info with this process's own importance; only IMPORTANCE_FOREGROUND counts as in
        // front.
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? 0 : 2;
    }

    private static void showNotification(Context ctx, PushMessage msg) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The push id's hash serves as both the notification id and the PendingIntent request
        // code, so a repeated push id replaces its own notification; a null id always uses 0.
        int id = msg.typushid == null ? 0 : msg.typushid.hashCode();
        Notification.Builder builder;
        // From API 26 a notification needs a channel; creating one again with the same id does not
        // make a duplicate.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(ctx, CHANNEL);
        } else {
            builder = new Notification.Builder(ctx);
        }
        int icon = ctx.getApplicationInfo().icon;
        // Falls back to a system icon when the app declares none, because a notification needs a
        // small icon.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()))
                .setContentText(msg.alert)
                .setAutoCancel(true)
                .setContentIntent(pending(ctx, TYPushManager.NOTIFICATION_ACTION_CLICK, msg, id))
                .setDeleteIntent(pending(ctx, TYPushManager.NOTIFICATION_ACTION_DELETE, msg, id));
        nm.notify(id, builder.build());
    }

    private static PendingIntent pending(Context ctx, String action, PushMessage msg, int id) {
        Intent intent = new Intent(ctx, TyNotifyReceiver.class).setAction(action)
                .putExtra("alert", msg.alert).putExtra("typushid", msg.typushid)
                .putExtra("payload", msg.payload).putExtra("state", msg.state);
        // Click and delete share the request code but differ in action, so they remain separate
        // PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras of an earlier intent with the
        // same id and action.
        return PendingIntent.getBroadcast(ctx, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static SharedPreferences prefs(Context ctx) {
        return (ctx != null ? ctx : appContext).getSharedPreferences(PUSH_FILE, Context.MODE_PRIVATE);
    }

    /** Keeps the message until an observer takes it; a newer one replaces it. */
    public static void persistPushMsg(Context ctx, PushMessage msg) {
        // commit writes synchronously and replaces any earlier message under the same key.
        prefs(ctx).edit().putString(KEY_MSG, new Gson().toJson(msg)).commit();
    }

    public static PushMessage getPersistedMsg(Context ctx) {
        String json = prefs(ctx).getString(KEY_MSG, null);
        return json == null ? null : new Gson().fromJson(json, PushMessage.class);
    }

    public static void removePersisterMsg(Context ctx) {
        prefs(ctx).edit().remove(KEY_MSG).commit();
    }
}
