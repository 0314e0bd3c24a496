/*
 * Lazily creates one shared instance that stores whatever Context setContext last received;
 * nothing shown here reads it back.
 */
package com.alritra.libs.appmgr;

import android.content.Context;

/**
 * 应用管理单例，持有游戏的 Context。
 */
public class AppMgr
{
	private static AppMgr sInstance = null;
	private Context mContext = null;

	public static AppMgr getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new AppMgr();
		}
		return sInstance;
	}

	public void setContext(Context ctx)
	{
		mContext = ctx;
	}
}
