/*
 * Schedules local notifications through FrameworkHelper calls run by Host, then checks Host's
 * printed lines and Robolectric's notification and alarm shadows: a due notification shows and its
 * tap reaches the game, a cancelled one never shows, reset retimes a pending key, and cancelAll
 * removes every alarm.
 */
package com.alritra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alritra.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
	@Test
	public void dueNotificationShowsAndItsTapReachesTheGameWhileACancelledOneNeverFires() throws Exception {
		Host host = new Host();
		host.exec("call pushLocalNotification \"daily\" \"来玩吧\" 5");
		host.exec("call pushLocalNotification \"weekly\" \"周末\" 5");
		// Weekly is cancelled before the wait, so it must never show, although it was due at the
		// same time as daily.
		host.exec("call cancelLocalNotification \"weekly\"");
		host.exec("wait 6000");
		assertTrue(Host.out.toString(), Host.out.contains("notification: 来玩吧"));
		assertFalse(Host.out.toString(), Host.out.contains("notification: 周末"));
		// Posting the notification does not tell the game; only its tap does.
		assertFalse(Host.out.toString(), Host.out.contains("game<< handleLocalNotification(daily)"));

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// get(0) is daily's notification, the only one posted; sending its content intent stands
		// in for a tap.
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		shown.contentIntent.send();
		host.settle();
		assertTrue(Host.out.toString(), Host.out.contains("game<< handleLocalNotification(daily)"));
	}

	@Test
	public void resetRetimesAPendingKeyAndCancelAllClearsEveryAlarm() throws Exception {
		Host host = new Host();
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		host.exec("call pushLocalNotification \"later\" \"稍后\" 600");
		host.exec("call pushLocalNotification \"other\" \"另一个\" 600");
		host.exec("call resetLocalNotification \"later\" 1");
		host.exec("wait 2000");
		assertTrue(Host.out.toString(), Host.out.contains("notification: 稍后"));
		// A single scheduled alarm means reset did not leave an extra one for later.
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());

		host.exec("call resetLocalNotification \"later\" 1");
		host.exec("call pushLocalNotification \"third\" \"第三个\" 600");
		host.exec("call cancelAllLocalNotifications");
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
	}
}
