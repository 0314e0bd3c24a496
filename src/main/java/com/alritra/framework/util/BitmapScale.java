package com.alritra.framework.util;

import android.graphics.Bitmap;

import com.alritra.libs.log.Log;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapScale
{
	// 把图片存成 JPEG 文件（父目录不存在时一并创建）
	public static void savePic(Bitmap bm, String path)
	{
		File f = new File(path);
		if (f.getParentFile() != null)
		{
			f.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(f))
		{
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		catch (Exception e)
		{
			Log.e("BitmapScale", "savePic " + path + " failed: " + e.getMessage());
		}
	}
}
