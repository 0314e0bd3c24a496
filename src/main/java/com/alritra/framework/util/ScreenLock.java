package com.alritra.framework.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * 游戏在前台时保持屏幕常亮的唤醒锁。
 */
public class ScreenLock
{
	private final PowerManager.WakeLock mLock;

	@SuppressWarnings("deprecation")
	public ScreenLock(Context ctx)
	{
		PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
		mLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "alritra:ScreenLock");
		mLock.setReferenceCounted(false);
	}

	public void acquireLock()
	{
		mLock.acquire();
	}

	public void releaseLock()
	{
		mLock.release();
	}
}
