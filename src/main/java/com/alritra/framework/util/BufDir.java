package com.alritra.framework.util;

import android.content.Context;

import java.io.File;

/**
 * 游戏的缓存目录：外部存储可用时在应用的外部文件目录下，否则在应用的 files 目录下。
 */
public class BufDir
{
	private static Context sContext = null;

	public static void init(Context ctx)
	{
		sContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	// 返回 name 子目录的路径（不存在则创建）
	public static String GetBufDir(String name)
	{
		File base = sContext.getExternalFilesDir(null);
		if (base == null)
		{
			base = sContext.getFilesDir();
		}
		File dir = Validator.isValidString(name) ? new File(base, name) : base;
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static boolean DelFile(String path)
	{
		return new File(path).delete();
	}
}
