package com.alritra.framework.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏的提示框：最多三个按钮（只显示给出的），点击后把 (类型, 第几个按钮) 交给游戏。
 * 第一个按钮为 0（positive），第二个为 1（negative），第三个为 2（neutral）。
 */
public class Alert
{
	private static Context sContext = null;

	public static void init(Context ctx)
	{
		sContext = ctx;
	}

	public void set(final int type, String title, String content, String b1, String b2, String b3)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(sContext);
		builder.setCancelable(false);
		if (Validator.isValidString(title))
		{
			builder.setTitle(title);
		}
		if (Validator.isValidString(content))
		{
			builder.setMessage(content);
		}
		if (Validator.isValidString(b1))
		{
			builder.setPositiveButton(b1, clicked(type, 0));
		}
		if (Validator.isValidString(b2))
		{
			builder.setNegativeButton(b2, clicked(type, 1));
		}
		if (Validator.isValidString(b3))
		{
			builder.setNeutralButton(b3, clicked(type, 2));
		}
		builder.show();
	}

	private DialogInterface.OnClickListener clicked(final int type, final int which)
	{
		return new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int w)
			{
				((Cocos2dxActivity) sContext).runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						FrameworkHelper.clickedalertbutton(type, which);
					}
				});
			}
		};
	}
}
