package com.alritra.framework.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.alritra.libs.log.Log;
import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 发短信：经系统短信管理器发出，发送结果以 retSendMsResult(result, msgId) 交给游戏，
 * result 为 1 表示已发出，0 表示失败。
 */
public class SendMS
{
	private static final String TAG = SendMS.class.getSimpleName();
	private static final String SENT_ACTION = "com.alritra.framework.SMS_SENT";
	private static SendMS sInstance = null;
	private Context mContext = null;
	private long mNextId = 1;

	private final BroadcastReceiver mSentReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context ctx, Intent intent)
		{
			long msgId = intent.getLongExtra("msgId", 0);
			Log.d(TAG, "sms " + msgId + " sent result: " + getResultCode());
			report(getResultCode() == Activity.RESULT_OK ? 1 : 0, msgId);
		}
	};

	public static SendMS getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new SendMS();
		}
		return sInstance;
	}

	public void init(Context ctx)
	{
		mContext = ctx;
		IntentFilter filter = new IntentFilter(SENT_ACTION);
		if (Build.VERSION.SDK_INT >= 33)
		{
			ctx.registerReceiver(mSentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			ctx.registerReceiver(mSentReceiver, filter);
		}
	}

	// recipients 可用逗号或分号分隔多个号码，每个号码各报一次结果
	@SuppressWarnings("deprecation")
	public void sendSMS(String body, String recipients)
	{
		for (String to : recipients.split("[,;]"))
		{
			long msgId = mNextId++;
			try
			{
				Intent sent = new Intent(SENT_ACTION).setPackage(mContext.getPackageName()).putExtra("msgId", msgId);
				PendingIntent pi = PendingIntent.getBroadcast(mContext, (int) msgId, sent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				SmsManager.getDefault().sendTextMessage(to.trim(), null, body, pi, null);
			}
			catch (Exception e)
			{
				Log.e(TAG, "send sms to " + to + " failed: " + e.getMessage());
				report(0, msgId);
			}
		}
	}

	// 有 SIM 卡且就绪时才能发短信
	public boolean canSendMs()
	{
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	private void report(final int result, final long msgId)
	{
		((Cocos2dxActivity) mContext).runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				FrameworkHelper.retSendMsResult(result, msgId);
			}
		});
	}
}
