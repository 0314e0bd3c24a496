/*
 * Shows a short toast on the main thread from any thread, using the given context, or the one
 * stored by init when that is null.
 */
package com.alritra.libs.game.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class AlritraToast
{
	private static Context sContext = null;

	public static void init(Context ctx)
	{
		sContext = ctx;
	}

	// 可在任意线程调用，在主线程显示
	public static void Toast(Context ctx, final String msg)
	{
		final Context c = ctx != null ? ctx : sContext;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
