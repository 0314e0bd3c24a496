package com.alritra.framework.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.alritra.libs.log.Log;
import com.alritra.libs.res.GetStringFromIR;
import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备与游戏配置信息：静态信息（设备、包、屏幕、配置项）和实时信息（网络、电量、内存、时间）。
 */
public class SystemInfo
{
	private static final String TAG = SystemInfo.class.getSimpleName();
	private static SystemInfo sInstance = null;
	private Context mContext = null;
	private Context mNetContext = null;
	private int mBatteryPercent = -1;
	private boolean mCharging = false;

	public String clientId = null;
	public int gameid = 0;
	public String product = null;
	public String loginUrl = null;
	private String versionName = null;
	private int versionCode = 0;

	// GameActivity 在前台时注册，记下电量和充电状态
	public final BroadcastReceiver batteryActionReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context ctx, Intent intent)
		{
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			mBatteryPercent = (level < 0 || scale <= 0) ? -1 : level * 100 / scale;
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			mCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
		}
	};

	// 网络变化时通知游戏（注册时的粘性广播不算变化）
	private final BroadcastReceiver netReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context ctx, Intent intent)
		{
			if (isInitialStickyBroadcast())
			{
				return;
			}
			final boolean connected = isNetworkConnected();
			final boolean wifi = isWIFIConnected();
			Log.d(TAG, "network changed, connected:" + connected + " wifi:" + wifi);
			((Cocos2dxActivity) mNetContext).runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					FrameworkHelper.onNetworkStateChange(connected, wifi);
				}
			});
		}
	};

	public static SystemInfo getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new SystemInfo();
		}
		return sInstance;
	}

	public void setContext(Context ctx)
	{
		mContext = ctx;
		GetStringFromIR.setContext(ctx);
		// 游戏的 Activity 到来时开始监听网络变化
		if (ctx instanceof Cocos2dxActivity && ctx != mNetContext)
		{
			ctx.getApplicationContext().registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			mNetContext = ctx;
		}
	}

	// 读取配置项（alritra_clientId、alritra_appId、alritra_product）和包的版本
	public void gatherInfo()
	{
		clientId = GetStringFromIR.getString("alritra_clientId");
		product = GetStringFromIR.getString("alritra_product");
		try
		{
			gameid = Integer.parseInt(GetStringFromIR.getString("alritra_appId").trim());
		}
		catch (Exception e)
		{
			Log.e(TAG, "alritra_appId is not a number");
		}
		try
		{
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public String getClientId()
	{
		return clientId;
	}

	public String getAllStaticInfo()
	{
		JSONObject json = new JSONObject();
		try
		{
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			json.put("deviceId", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
			json.put("model", Build.MODEL);
			json.put("brand", Build.BRAND);
			json.put("manufacturer", Build.MANUFACTURER);
			json.put("sysVersion", Build.VERSION.RELEASE);
			json.put("sdkInt", Build.VERSION.SDK_INT);
			json.put("packageName", mContext.getPackageName());
			json.put("versionName", versionName);
			json.put("versionCode", versionCode);
			json.put("screenWidth", dm.widthPixels);
			json.put("screenHeight", dm.heightPixels);
			json.put("density", dm.density);
			json.put("clientId", clientId);
			json.put("gameId", gameid);
			json.put("product", product);
			json.put("loginUrl", loginUrl);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json.toString();
	}

	public String getRealTimeDynamicInfo()
	{
		JSONObject json = new JSONObject();
		try
		{
			ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			json.put("network", getNetworkType());
			json.put("battery", mBatteryPercent);
			json.put("charging", mCharging);
			json.put("availMem", mi.availMem);
			json.put("totalMem", mi.totalMem);
			json.put("lowMemory", mi.lowMemory);
			json.put("time", System.currentTimeMillis());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json.toString();
	}

	private String getNetworkType()
	{
		if (!isNetworkConnected()) return "none";
		if (isWIFIConnected()) return "wifi";
		if (is2GNetwork()) return "2G";
		if (isMobileConnected()) return "mobile";
		return "else";
	}

	private NetworkInfo activeNetwork()
	{
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public boolean isNetworkConnected()
	{
		NetworkInfo ni = activeNetwork();
		return ni != null && ni.isConnected();
	}

	public boolean isWIFIConnected()
	{
		NetworkInfo ni = activeNetwork();
		return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public boolean isMobileConnected()
	{
		NetworkInfo ni = activeNetwork();
		return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public boolean is2GNetwork()
	{
		if (!isMobileConnected())
		{
			return false;
		}
		switch (activeNetwork().getSubtype())
		{
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return true;
			default:
				return false;
		}
	}
}
