/*
 * Schedules one-shot local notifications as alarms that broadcast to AlarmReceiver, with the key
 * and the content as extras. One shared instance keeps, for each key, its PendingIntent and a
 * request code, so the key can later be rescheduled or cancelled. setContext must be called before
 * pushing, resetting or cancelling, because those calls build intents or reach AlarmManager
 * through the stored context.
 */
package com.alritra.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class NotificationCenter {
	
	private static final String TAG = NotificationCenter.class.getSimpleName();
	private static NotificationCenter instance = null;
	
	public static final String NOTIFICATION_ALARM_ACTION = "notification_alarm_action";
	public static final String NOTIFICATION_NOTIFICATION_ACTION = "notification_notification_action";
	
	/**
	 * Starts at 1 and only grows, so a code is never handed out twice, even after its key is
	 * removed.
	 */
	private int nextRequestCode = 1;
	// notification
	private HashMap<String, PendingIntent> mNotifications;
	// key <--> code
	private HashMap<String, Integer> mRequestCodes;
	private Context mContext;
	
	private NotificationCenter(){
		mNotifications = new HashMap<String, PendingIntent>();
		mRequestCodes = new HashMap<String, Integer>();
		mContext = null;
	}
	
	public static NotificationCenter getInstance(){
		if(instance == null){
			instance = new NotificationCenter();
		}
		return instance;
	}
	
	public void setContext(Context ctx){
		mContext = ctx;
	}
	
	public void removeFromMap(String key){
		mNotifications.remove(key);
		mRequestCodes.remove(key);
	}
	
	/**
	 * Gives each key its own request code so their PendingIntents, which share one action and
	 * receiver, stay distinct. Example: "a" gets 1, "b" gets 2 and "a" again gets 1; after
	 * removeFromMap("a"), "a" would get 3.
	 */
	private int getRequestCode(String key){
		Integer code = mRequestCodes.get(key);
		if(code == null){
			code = new Integer(nextRequestCode);
			mRequestCodes.put(key, code);
			nextRequestCode ++;
		}
		return code.intValue();
	}
	
	public void pushLocalNotification(String key, String content, double delay){
		Intent intent = new Intent(mContext, AlarmReceiver.class);
		intent.setAction(NOTIFICATION_ALARM_ACTION);
		intent.putExtra("key", key);
		intent.putExtra("content", content);
		// FLAG_UPDATE_CURRENT makes a repeat push for the same key reuse its PendingIntent,
		// carrying the new content.
		mNotifications.put(key, PendingIntent.getBroadcast(mContext, getRequestCode(key), intent, PendingIntent.FLAG_UPDATE_CURRENT));
		resetLocalNotification(key, delay);
	}
	
	public void cancelLocalNotification(String key){
		PendingIntent notification = mNotifications.get(key);
		if(notification != null){
			((AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE)).cancel(notification);
		}
		removeFromMap(key);
	}
	
	public void cancelAllLocalNotifications(){
		// Iterates over a copy because cancelLocalNotification removes entries from the map being
		// walked.
		for(String key : new ArrayList<String>(mNotifications.keySet())){
			cancelLocalNotification(key);
		}
	}
	
	public void resetLocalNotification(String key, double delay){
		Log.e(TAG, "reset local notification with key " + key);
		
		PendingIntent notification = mNotifications.get(key);
		if(notification != null){
			AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// The delay is in seconds and is cast to int, dropping the fraction: 90.9 becomes 90.
			calendar.add(Calendar.SECOND, (int)delay);
			// Setting an alarm with the same PendingIntent replaces the earlier alarm, so a reset
			// moves a notification's time instead of adding a second one.
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), notification);
		}
		else{
			// A key that was never pushed, or was already cancelled, is only logged.
			Log.e(TAG, "error, not found notification with key " + key);
		}
	}
}
