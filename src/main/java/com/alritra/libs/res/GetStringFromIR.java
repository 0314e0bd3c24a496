/*
 * Looks up a string resource by name in the package of the context given to setContext;
 * getIdentifier returns 0 for an unknown name, and that becomes null.
 */
package com.alritra.libs.res;

import android.content.Context;

/**
 * 按名字读取包里的字符串资源（配置项）。
 */
public class GetStringFromIR
{
	private static Context sContext = null;

	public static void setContext(Context ctx)
	{
		sContext = ctx;
	}

	// 没有该资源时返回 null
	public static String getString(String name)
	{
		int id = sContext.getResources().getIdentifier(name, "string", sContext.getPackageName());
		return id == 0 ? null : sContext.getString(id);
	}
}
