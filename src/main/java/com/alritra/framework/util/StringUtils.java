package com.alritra.framework.util;

import android.util.Base64;

public class StringUtils
{
	// 单行 Base64，不换行
	public static String base64String(byte[] data)
	{
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
