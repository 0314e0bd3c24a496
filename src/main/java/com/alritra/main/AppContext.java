/*
 * Application subclass that, when the process starts, prepares SystemInfo, the buffer directory,
 * string resources, the push service and the AlriTra SDK, then publishes itself through getIns().
 * It also holds the game Activity and two free-form strings that other code sets and reads.
 * Low-memory and trim callbacks call FrameworkHelper.onMemoryWarning on the Cocos2d-x GL thread,
 * but only after a game activity has been registered.
 */
package com.alritra.main;

import android.app.Activity;
import android.app.Application;

import com.alritra.framework.util.BufDir;
import com.alritra.framework.util.SystemInfo;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.libs.log.Log;
import com.alritra.libs.res.GetStringFromIR;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppContext extends Application
{
	private static String TAG = AppContext.class.getSimpleName();
	/**
	 * Stays null until onCreate has finished, because it is assigned last, so getIns() returns
	 * null during the initialization steps above.
	 */
	private static AppContext appIns = null;
	private Activity gameActivity = null;
	private String strFrom = null;
	private String strParams = null;

	public String getStrFrom()
	{
		return strFrom;
	}

	public void setStrFrom(String strFrom)
	{
		this.strFrom = strFrom;
	}

	public String getStrParams()
	{
		return strParams;
	}

	public void setStrParams(String strParams)
	{
		this.strParams = strParams;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		SystemInfo sys = SystemInfo.getInstance();
		sys.setContext(this);
		sys.gatherInfo();
		Log.d(TAG, "AppContext onCreate...");
		BufDir.init(this);
		GetStringFromIR.setContext(this);
		TYPushManager.initPushService(this);
		// SystemInfo has its context set and gatherInfo run before getClientId is read here.
		AlriTra.onApplicationCreate(sys.getClientId(), this);
		this.appIns = this;
	}

	public void setGameActivity(Activity act)
	{
		this.gameActivity = act;
	}

	public Activity getGameActivity()
	{
		return this.gameActivity;
	}
	public static AppContext getIns()
	{
		return appIns;
	}

	// 系统内存不足的时候调用
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		sendMemoryWarningBroadCast();
	}

	@Override
	public void onTrimMemory(int level)
	{
		// TRIM_MEMORY_RUNNING_LOW (10) and higher levels, such as RUNNING_CRITICAL (15) or
		// COMPLETE (80), send the warning; RUNNING_MODERATE (5) only reaches super.
		if (level >= TRIM_MEMORY_RUNNING_LOW)
		{
			sendMemoryWarningBroadCast();
		}
		super.onTrimMemory(level);
	}

	private void sendMemoryWarningBroadCast()
	{
		// Nothing is sent before setGameActivity is called. The cast requires the stored activity
		// to be a Cocos2dxActivity, and runOnGLThread makes the native call on the renderer
		// thread.
		if (gameActivity != null)
		{
			((Cocos2dxActivity) gameActivity).runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					FrameworkHelper.onMemoryWarning();
				}
			});
		}
	}

	// 程序终止的时候执行此方法
	@Override
	public void onTerminate()
	{
		super.onTerminate();
	}


}
