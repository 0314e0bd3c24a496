/*
 * Handles the broadcast sent when a local notification is clicked. It launches the app's launcher
 * activity, then, if a Cocos2d-x game activity is running, hands the notification's key to the
 * game on the GL thread.
 */
package com.alritra.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alritra.libs.log.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 本地通知（AlarmReceiver 弹出的）被点击：把游戏带到前台，游戏在运行时把通知的 key 交给游戏。
 */
public class NotificationReceiver extends BroadcastReceiver
{
	private static final String TAG = NotificationReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context ctx, Intent intent)
	{
		if (!NotificationCenter.NOTIFICATION_NOTIFICATION_ACTION.equals(intent.getAction()))
		{
			return;
		}
		final String key = intent.getStringExtra("key");
		Log.d(TAG, "local notification clicked, key: " + key);

		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		if (launch != null)
		{
			// A receiver's context is not an activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(launch);
		}

		AppContext app = AppContext.getIns();
		Activity game = app != null ? app.getGameActivity() : null;
		// instanceof is false for null, so without a running game the key is only logged.
		if (game instanceof Cocos2dxActivity)
		{
			((Cocos2dxActivity) game).runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					FrameworkHelper.handleLocalNotification(key);
				}
			});
		}
	}
}
