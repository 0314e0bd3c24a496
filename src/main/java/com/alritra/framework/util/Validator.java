package com.alritra.framework.util;

public class Validator
{
	// 非 null 且去掉首尾空白后不为空
	public static boolean isValidString(String s)
	{
		// The null check comes first, so trim never runs on null.
		return s != null && s.trim().length() > 0;
	}
}
