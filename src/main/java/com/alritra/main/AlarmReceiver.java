/*
 * Turns a "notification_alarm_action" broadcast into a system notification titled with the
 * "content" extra. Tapping the notification sends a "notification_notification_action" broadcast
 * to NotificationReceiver carrying the same "key". Once the notification is posted, the key is
 * removed from NotificationCenter's map.
 */
package com.alritra.main;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
	private static final String TAG = AlarmReceiver.class.getSimpleName();

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context ctx, Intent intent) {

		if ("notification_alarm_action".equals(intent.getAction())) {
			NotificationManager nm = (NotificationManager) ctx
					.getSystemService(Context.NOTIFICATION_SERVICE);

			String content = intent.getStringExtra("content");
			String key = intent.getStringExtra("key");
			Log.e(TAG, "receive alarm with key" + key + " content: " + content);

			Intent newIntent = new Intent(ctx, NotificationReceiver.class);
			newIntent.setAction("notification_notification_action");
			newIntent.putExtra("key", key);
			// Request code 0 with FLAG_UPDATE_CURRENT means every alarm shares one PendingIntent,
			// so its "key" extra is overwritten by the most recent alarm.
			PendingIntent sender = PendingIntent.getBroadcast(ctx, 0,
					newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification n = new Notification.Builder(ctx)
					.setSmallIcon(R.drawable.icon).setContentTitle(content)
					.setDefaults(Notification.DEFAULT_ALL)
					.setContentText(content).setContentIntent(sender)
					.getNotification();
			// The fixed id 1 makes each new alarm replace whichever notification is still showing.
			nm.notify(1, n);
			NotificationCenter.getInstance().removeFromMap(key);
		}
	}
}
