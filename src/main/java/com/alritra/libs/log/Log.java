/*
 * Wraps android.util.Log so that d, i and e print only while sLog is on. It starts on, so
 * everything logged before Init is printed. Init turns it off unless the app is marked debuggable,
 * and Alert prints regardless of the switch.
 */
package com.alritra.libs.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 日志输出：android.util.Log 的封装，Init 之后只在可调试的包里输出。
 */
public class Log
{
	private static boolean sLog = true;

	public static void Init(Context ctx)
	{
		sLog = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static boolean isLog()
	{
		return sLog;
	}

	public static void d(String tag, String msg)
	{
		if (sLog) android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg)
	{
		if (sLog) android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg)
	{
		if (sLog) android.util.Log.e(tag, String.valueOf(msg));
	}

	// 不该发生的情况：无论是否可调试都输出
	public static void Alert(String tag, String msg)
	{
		android.util.Log.e(tag, "ALERT: " + msg);
	}
}
