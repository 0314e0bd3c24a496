/*
 * Static bridge between the Cocos2d-x native side and Android. Native code calls the public static
 * methods for files, audio recording and playback, local notifications, vibration, clipboard, SMS,
 * the connector, APK install or patch, and third-party apps. Results and events go back through
 * the native methods declared at the end. init must run first with the game activity; it stores
 * that context and creates the recorder, player, connector and recorder listener that the other
 * methods use. UI work is posted with runOnUiThread, native callbacks run on the GL thread, and
 * mInitTime is shared by init, setIsForeGround and isForeGround.
 */
package com.alritra.main;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Vibrator;

import com.alritra.framework.connect.ConnectorManager;
import com.alritra.framework.recorder.AudioPlayer;
import com.alritra.framework.recorder.RecorderListener;
import com.alritra.framework.recorder.RecorderManager;
import com.alritra.framework.util.Alert;
import com.alritra.framework.util.AndroidFileOperation;
import com.alritra.framework.util.BufDir;
import com.alritra.framework.util.SendMS;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.alritra.libs.appmgr.AppMgr;
import com.alritra.libs.game.SNS.InitSdk;
import com.alritra.libs.game.statistic.UMengStat;
import com.alritra.libs.game.tools.AlritraToast;
import com.alritra.libs.log.Log;
import com.alritra.libs.res.GetStringFromIR;
import com.alritra.nativeIO.MapTool;
import com.alritra.nativeIO.NativeIn;
import com.alritra.nativeIO.NativeOut;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;

public class FrameworkHelper
{
	private static String TAG = FrameworkHelper.class.getSimpleName();
	/**
	 * Assigned only in init. Methods that cast it to Cocos2dxActivity or GameActivity depend on
	 * init having received that activity, and most methods do not check it for null.
	 */
	private static Context sContext = null;
	private static RecorderManager sRecorder = null;
	private static AudioPlayer sRecorderPlayer = null;
	private static ConnectorManager connectorManager = null;
	private static RecorderListener audioListener = null;
	
	private static AndroidFileOperation sFileOperator = null;	
	private static SystemInfo sSystemInfo = null;
	
	/**
	 * Start of the current foreground period in milliseconds; 0 marks the app as in the
	 * background. Written by init and setIsForeGround, read by isForeGround.
	 */
	public static long mInitTime = 0;
	
	// 这几个值一定要跟cocos2d-x中的通话状态一致！
	public static int PHONESTATERINGRING = 0;
	public static int PHONESTATEOFFHOOK = 1;
	public static int PHONESTATECUTOFF = 2;
	
	/**
	 * Order matters: AndroidFileOperation gets its context before being cached in sFileOperator,
	 * and SystemInfo gets its context before gatherInfo runs.
	 */
	public static void init(Context ctx)
	{
		AndroidFileOperation.getInstance().setContext(ctx);
		NotificationCenter.getInstance().setContext(ctx);
		GetStringFromIR.setContext(ctx);
		sFileOperator = AndroidFileOperation.getInstance();
		sSystemInfo = SystemInfo.getInstance();
		sSystemInfo.setContext(ctx);
		sSystemInfo.gatherInfo();
		AppMgr.getInstance().setContext(ctx);
		sContext = ctx;
		// Starts the 60-second window that isForeGround requires.
		mInitTime = System.currentTimeMillis();

		sRecorder = new RecorderManager(ctx);
		sRecorderPlayer = new AudioPlayer(ctx);
		// 初始化网络
		connectorManager = new ConnectorManager(ctx);
		InitSdk.init(ctx);
		UMengStat.init(ctx);
		AlritraToast.init(ctx);
		NativeOut.init(ctx);
		Alert.init(ctx);
		SendMS.getInstance().init(ctx);
		BufDir.init(ctx);
		com.alritra.libs.log.Log.Init(ctx);//日志输出
		// Requires ctx to be a Cocos2dxActivity. The listener captures it so recorder events, from
		// whatever thread raises them, reach native code only on the GL thread.
		final Cocos2dxActivity activity = (Cocos2dxActivity)sContext;

		// A single listener instance is shared by startRecordAudio and stopRecorder.
		audioListener =  new RecorderListener(){

			@Override
			public void onTimePassed(final int n)
			{
				Log.i("FrameworkHelper", "current passed time:" + n);
				activity.runOnGLThread(new Runnable(){
					@Override
					public void run()
					{
						recorderTimePassed(n);
					}});
			}

			@Override
			public void onVolumeChanged(final int newAmplitude)
			{
				Log.i("FrameworkHelper", "current 振幅:" + newAmplitude);
				activity.runOnGLThread(new Runnable(){
					@Override
					public void run()
					{
						recorderVolumeChanged(newAmplitude);
					}});
			}

			@Override
			public void onError(final int err)
			{
				Log.i("FrameworkHelper", "出现错误:" + err);
				activity.runOnGLThread(new Runnable(){
					@Override
					public void run()
					{
						recorderError(err);
					}});			
			}

			@Override
			public void onEncodedAudio(final String msg)
			{
				Log.i("FrameworkHelper", "开始发送逻辑，数据如下:" + msg);
				// The file name is read on the callback's thread before posting, so the GL task
				// sends the name current at callback time.
				final String fileName = sRecorder.getSavedAudioFileName();
				Log.i("filename", ":" + fileName);
				activity.runOnGLThread(new Runnable(){
					@Override
					public void run()
					{
						// getBytes uses the platform default charset, which is UTF-8 on Android.
						recorderSendAudio(msg.getBytes(), fileName);
					}});			
			}
			
		};
	}

	/*********cocos call java functions begin *********/
	/**
	* @Title: isForeGround
	* @Description: 判断是否在前台（初始化后需超过60秒）
	* @return boolean
	 */
	public static boolean isForeGround() {
		boolean isForeground = false;
		if (sContext != null) {
			ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
			ComponentName cn = am.getRunningTasks(1).get(0).topActivity;  //获得当前运行的activity
			Log.d("",  "pkg:" + cn.getPackageName());
			String strClassName = cn.getClassName();
			Log.d("", "cls:"+ cn.getClassName());  //获得当前运行的activity
			// True only when all three hold: mInitTime is nonzero, more than 60000 ms have passed
			// since it was set, and the top task's class name contains "GameActivity". For
			// example, a query 30 s after setIsForeGround(true) returns false even with the game
			// on top.
			isForeground = (mInitTime != 0 && (System.currentTimeMillis()-mInitTime>60000L) && strClassName.contains(GameActivity.class.getSimpleName()));
		}
		return isForeground;
	}

	/**
	* @Title: setIsForeGround
	* @Description: 设置标签: 是否在前台，在回前台时立下时间
	* @return void
	 */
	public static void setIsForeGround(boolean isFore) {
		if(isFore) {
			// Returning to the foreground restarts the 60-second wait; false sets 0, so
			// isForeGround returns false until the next true.
			mInitTime = System.currentTimeMillis();
		}
		else {
			mInitTime = 0;
		}
	}

	public static void changeViewMode(final int mode)
	{
		// Requires the init context to be a GameActivity; the mode change itself runs on the UI
		// thread.
		final GameActivity act = (GameActivity) sContext;
		act.runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				act.changeViewMode(mode);
			}});
	}
	
	public static String startRecordAudio()
	{
		final Cocos2dxActivity act = (Cocos2dxActivity) sContext;
		// The path is returned at once while recording starts later on the UI thread, so the
		// caller holds the path before recording has begun.
		String filepath = sRecorder.initRecordFilepath();
		act.runOnUiThread(new Runnable() 
		{ 
			@Override
			public void run() {
				sRecorder.startRecord(audioListener);
			}
		});
		
		return filepath;
	}
	
	public static void stopRecorder()
	{
		final Cocos2dxActivity act = (Cocos2dxActivity)sContext;
		act.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				sRecorder.stopRecorder(audioListener);
			}});
	}
	
	public static void playRecordedAudio(String fileName)
	{
		final Cocos2dxActivity act = (Cocos2dxActivity) sContext;
		// The file name is set on the calling thread before Play is posted, so a later call can
		// change it before the earlier Play runs.
		sRecorderPlayer.setFileName(fileName);
		act.runOnUiThread(new Runnable() 
		{ 
			@Override
			public void run() 
			{
				sRecorderPlayer.Play();
			}
		});
	}

	public static void playRecordedAudioFromData(String data)
	{
		Log.e("fuck", "fuck, play data :" + data);
		final Cocos2dxActivity act = (Cocos2dxActivity) sContext;
		// Writes the data through the recorder, then points the player at the file the recorder
		// reports as last saved.
		sRecorder.saveRecordFile(data);
		sRecorderPlayer.setFileName(sRecorder.getSavedAudioFileName());
		act.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				sRecorderPlayer.Play();
			}
		});
	}

	public static String readFromResource(String path)
	{
		String strFile = sFileOperator.readFileFromAssets(path);
		// An invalid read result is replaced by "", so the caller gets an empty string instead of
		// it.
		if (!Validator.isValidString(strFile)) 
		{
			strFile = "";
		}
		return strFile;		
	}

	public static String getFilesPath()
	{	
		return sFileOperator.getFilesPath();
	}
	
	public static String getWritablePath(boolean bFromSdcard)
	{
		return sFileOperator.getWritablePath(bFromSdcard);
	}
	
	public static double getAvailablelCapacity(boolean bSdcard)
	{
		return sFileOperator.getAvailableCapacity(bSdcard);
	}
	
	public static boolean checkFileExist(String path) 
	{
		return sFileOperator.checkFileExist(path);
	} 

	public static boolean createDir(String dir)
	{
		return sFileOperator.createDir(dir);
	}
	
	/**
	 * @param path: 完整的文件路径
	 * @return 
	 *    成功：true; 失败：false
	 */ 
	public static boolean createFile(String path)
	{
		return sFileOperator.createFile(path);
	}

	public static boolean deleteFile(String fileName)
	{
		return sFileOperator.deleteAFile(fileName);
	}
	
	public static String[] listSubFiles(String path)
	{
		return sFileOperator.listSubFiles(path);
	}

	public static void callJavaFunction(final String dataStr)
	{
		Cocos2dxActivity act = (Cocos2dxActivity) sContext;
		act.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				NativeIn.onCallJavaFunction(dataStr);
			}
		});
	}

	public static String callJavaNiCaiEnCode(String inStr)
	{
		return NativeIn.nicaiEnCode(inStr);
	}

	public static void tuyooalert(final int indication, final String titles, final String content, final String button_first, final String button_second, final String button_third)
	{
		// The Alert is built and shown on the UI thread; the button choice is reported back
		// through clickedalertbutton.
		Cocos2dxActivity act = (Cocos2dxActivity) sContext;
		act.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Alert alritra_alert = new Alert();
				alritra_alert.set(indication, titles, content, button_first, button_second, button_third);
			}
		});
	};

	public static void sendMs(final String msBody, final String recipients)
	{
		Cocos2dxActivity act = (Cocos2dxActivity) sContext;
		act.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SendMS.getInstance().sendSMS(msBody, recipients);
			}
		});
	};

	public static boolean canSenMs()
	{
		return SendMS.getInstance().canSendMs();
	}

	public static void downLoadAppByBrowser(String url){
		// An invalid url is ignored. Any exception from startActivity, such as a missing browser,
		// is caught and only printed.
		if(Validator.isValidString(url)) {
			try {
				
				Log.i("FrameworkHelper", "DownApp " + url);
				
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sContext.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	//返回静态信息
	public static String getAllStaticInfo()
	{
		Log.d(TAG, "getAllStaticInfo in FrameworkHelper.java");
		return sSystemInfo.getAllStaticInfo();
	}
	
	//返回动态信息
	public static String getRealTimeDynamicInfo()
	{
		return sSystemInfo.getRealTimeDynamicInfo();
	}

	public static void pushLocalNotification(String key, String content,
			double delay)
	{
		NotificationCenter.getInstance().pushLocalNotification(key, content,
				delay);
	}

	public static void cancelLocalNotification(String key)
	{
		NotificationCenter.getInstance().cancelLocalNotification(key);
	}

	public static void resetLocalNotification(String key, double delay)
	{
		NotificationCenter.getInstance().resetLocalNotification(key, delay);
	}

	public static void cancelAllLocalNotifications()
	{
		NotificationCenter.getInstance().cancelAllLocalNotifications();
	}
	
	public static void openCamera(String savepath) 
	{
		GameActivity ma = (GameActivity)sContext;
		ma.openCamera(savepath);
	}
	
	public static void userDefineHead()
	{
		GameActivity ma = (GameActivity)sContext;
		ma.userDefineHead();
	}
	
	public static void pickAndResavePhoto(String savepath) 
	{
		GameActivity ma = (GameActivity)sContext;
		ma.pickAndResavePhoto(savepath);
	}
	
	public static void postLifePic()
	{
		GameActivity ma = (GameActivity)sContext;
		ma.postLifePic();
	}
	
	public static void vibrate(String pattern , int repeat)
	{
		// pattern holds space-separated milliseconds, e.g. "0 200 100 200" becomes
		// {0,200,100,200}: wait 0, vibrate 200, pause 100, vibrate 200. A non-numeric or empty
		// token, such as from a double space, throws NumberFormatException, which is not caught
		// here.
		String[] p = pattern.split(" ");
		long[] times = new long[p.length];
		for (int i = 0; i < p.length; i++) 
		{
			times[i] = Long.parseLong(p[i]);
		}
		Vibrator v = (Vibrator)sContext.getSystemService(Context.VIBRATOR_SERVICE);
		// repeat is the index in times to loop from, or -1 to play once.
		v.vibrate(times, repeat);
	}
	
	public static void cancelVibrate()
	{
		Vibrator v = (Vibrator)sContext.getSystemService(Context.VIBRATOR_SERVICE);
		v.cancel();
	}
	
	public static void clipPasteboard(final String pattern)
	{
		// The clipboard is written on the UI thread; the clip label is always "Text".
		Cocos2dxActivity activity = (Cocos2dxActivity)sContext;
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				ClipboardManager cm = (ClipboardManager)sContext.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setPrimaryClip(ClipData.newPlainText("Text", pattern));				
			}});
	}
	
	public static void connectorInit(String model)
	{
		connectorManager.init(model, null);
	}
	
	public static void connectorClose()
	{
		connectorManager.close();
	}
	
	public static void connectorStartServer(int isServer)
	{
		// isServer is only logged; startServer is called whatever its value.
		Log.d("FrameworkHelper", "connectorGameInit.isCreator=" + isServer);
		connectorManager.startServer();
	}
	
	public static void connectorCloseConnection()
	{
		connectorManager.closeConnection();
	}
	
	public static void connectorConnectServer(String peerId)
	{
		connectorManager.connectServer(peerId);
	}
	
	public static void connectorStartSearch()
	{
		connectorManager.startSearch();
	}
	
	public static void connectorSendMsg(String message, String peerId)
	{
		connectorManager.send(message, peerId);
	}
	
	public static void installAPK(String strAPK) 
	{
		// Null when the file cannot be parsed as an APK, in which case nothing happens.
		PackageInfo packageInfo = sContext.getPackageManager().getPackageArchiveInfo(strAPK, PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) 
		{
			Log.d(TAG, "APKTOINSTALL pkg: " + packageInfo.packageName);
			Log.d(TAG, "APKTOINSTALL ver: " + packageInfo.versionCode);
		 
			String strPkg = packageInfo.packageName;
			String myPkg = sContext.getPackageName();
			try {
				// Only an archive with this app's own package name is compared. If its MD5 equals
				// the installed APK's, the download is deleted and no installer starts. Any other
				// package, or a different MD5, launches the system installer.
				if (strPkg.equals(myPkg)) 
				{
					String oldApkPath = sContext.getPackageManager().getApplicationInfo(myPkg, 0).sourceDir;
					Log.d(TAG, "oldApkPath: " + oldApkPath);
					String oldMD5 = AndroidFileOperation.getFileMD5(new File(oldApkPath));
					String newMD5 = AndroidFileOperation.getFileMD5(new File(strAPK));
					// newMD5 is checked for validity first, so an empty or invalid hash of the new
					// file never counts as a match.
					if(Validator.isValidString(newMD5) && oldMD5.equalsIgnoreCase(newMD5))
					{
						Log.d(TAG, "oldApkPath is equal with newAPK, del newAPK file...");
						BufDir.DelFile(strAPK);
						return;
					}
				}

				Log.d(TAG, "install new apk....");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(strAPK)), "application/vnd.android.package-archive");
				sContext.startActivity(intent);
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
				e.printStackTrace();
			}	
		}
	}

	//apk差分更新
	public static native void nativePatchAPK(String oldApkPath, String patchPath,String md5);
	/**
	 * Checks run in order: valid patch path, patch file exists, valid md5. Each failure logs and
	 * returns without calling native code. The installed APK's sourceDir is passed as the base for
	 * the merge.
	 */
	public static void patchAndInstallAPK(String strPatch, String strMD5)
	{
		Log.d(TAG, "DiffUpdate, patch file: " + strPatch);
		Log.d(TAG, "DiffUpdate, merge apk md5: " + strMD5);
		
		if (Validator.isValidString(strPatch)) 
		{
			File patchFile = new File(strPatch);
			if (patchFile.exists()) 
			{
				if (Validator.isValidString(strMD5)) 
				{
					String myPkg = sContext.getPackageName();
					try 
					{
						String oldApkPath = sContext.getPackageManager().getApplicationInfo(myPkg, 0).sourceDir;
						Log.d(TAG, "oldApkPath: " + oldApkPath);
						nativePatchAPK(oldApkPath, strPatch, strMD5);	
					} 
					catch (PackageManager.NameNotFoundException e) 
					{
						e.printStackTrace();
					}	
				}
				else
				{
					Log.e(TAG, "md5 is empty!!!");
				}
			}
			else
			{
				Log.e(TAG, "patch file not exist!!!");
			}
		}
		else
		{
			Log.e(TAG, "patch file is empty!!!");
		}
	}
	
	/**
	* @Title: javaPhoneStateChanged
	* @Description: 系统状态改变时调用
	* @param nState
	* @return void
	 */
	public static void javaPhoneStateChanged(int nState) {
	    try {
			// The state reaches native code only while isForeGround is true and background music
			// is playing; any exception is printed and swallowed.
			if(isForeGround() && Cocos2dxHelper.isBackgroundMusicPlaying()) {
				phoneStateChanged(nState);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public  static void openThirdApp(String packageName, String scheme, int appCode)
	{
		if (sContext == null || !Validator.isValidString(packageName)){
			return;
		}
		try {
			// getLaunchIntentForPackage returns null for a package with no launch activity; the
			// resulting exception from startActivity is caught.
			Intent intent = sContext.getPackageManager().getLaunchIntentForPackage(packageName);
			sContext.startActivity(intent);
		} catch(Exception e) {
			e.printStackTrace();
		}
	};

	public  static void  thirdAppInstallOrNot(String packageName, String scheme, int appCode)
	{

		if (sContext == null || !Validator.isValidString(packageName)){
			return;
		}
		boolean bInstalled = false;
		// Compares case-insensitively against every installed package. The answer is not returned;
		// it is sent asynchronously through NativeOut with the input fields echoed.
		List<PackageInfo>   pInfo = sContext.getPackageManager().getInstalledPackages(0);
		for(int n=0;n<pInfo.size();n++){
			String pn = pInfo.get(n).packageName;
			if(packageName.equalsIgnoreCase(pn)){
				bInstalled = true;
				break;
			}
		}

		try {
			MapTool mapobj = new MapTool();
			mapobj.setCmd(NativeOut.nativeOutProtocol.third_app_install_ret);
			mapobj.set("packageName", packageName);
			mapobj.set("scheme", scheme);
			mapobj.set("appCode", appCode);
			mapobj.set("installed", bInstalled);
			NativeOut.onCallNativeFunction(mapobj.getJsonstr());
		} catch ( JSONException e1) {

			e1.printStackTrace();

		}
	};


	public static void hideSplashView()
	{
		final GameActivity act = (GameActivity) sContext;
		// Called directly on the calling thread, with no UI-thread posting.
		act.hideSplashView();
	}

    public static boolean getUncompressExecuted(){
        return GameActivity.getUncompressExecuted();
    }

	public static String getPackageName()
	{
		return sContext.getPackageName();
	}
	
	public static void checkThird(String type)
	{
		int result;
		// The type "-1" passes -1 to the native check; any other type passes a random value from 0
		// to 2999.
		switch (type){
			case "-1":
				result =  ishallmode(-1);
				break;
			default:
				result = ishallmode(new Random().nextInt(3000));
		}
		boolean emulator = false;
		try {
			MapTool mapobj = new MapTool();
			mapobj.setCmd(NativeOut.nativeOutProtocol.user_emulator);
			mapobj.set("type", type);
			// "result" is true only when the native check returned -1, otherwise false.
			mapobj.set("result", result == -1 ? true : emulator);
			NativeOut.onCallNativeFunction(mapobj.getJsonstr());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public static void checkThirdVersion()
	{
		// The native value is forwarded unchanged through NativeOut under user_emulator_version.
		int version = ishallmodeVersion();
		try {
			MapTool mapobj = new MapTool();
			mapobj.setCmd(NativeOut.nativeOutProtocol.user_emulator_version);
			mapobj.set("version", version);
			NativeOut.onCallNativeFunction(mapobj.getJsonstr());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/********* cocos call java functions end *********/
	
	/********* java call cocos functions start *********/
	public static native void onNetworkStateChange(boolean isConnected, boolean isWifi);
	public static native void onMemoryWarning();
	public static native void onChangeViewMode(int mode);
	public static native void clickedalertbutton(int alerttype, int whichButton);
	public static native void handleLocalNotification(String key); 
	public static native void handleRemoteNotification(String title,
			String content, String customInfo, int notificationType);
	public static native void retSendMsResult(int result, long msgId);
	public static native void finishOpenCamera(boolean ret,String savePath);
	public static native void finishPickResave(boolean ret,String savePath);
	public static native void writeClientLog(String log);
	//=======start: native 连接器回调函数 =================//	
	public static native void nativeConnectorServerFound(String name, String peerId);
	public static native void nativeConnectorDeviceConnect(String peerId, String name, boolean isHost, int type);
	public static native void nativeConnectorDeviceSearchEnd();
	public static native void nativeConnectorDeviceOpened(int type);
	public static native void nativeConnectorDeviceDisconnect(String name, String reason);
	public static native void nativeConnectorError(int type, String error);
	public static native void nativeConnectorMessageReceived(String peerId, String message, String type, int hashcode);
	//=======end: native 连接器回调函数 =================//

	// 录音回调
	private static native void recorderError(int err);
	/**
	 * Private, so they are reached only from audioListener, which calls them on the GL thread.
	 */
	private static native void recorderSendAudio(byte[] data, String fileName);
	private static native void recorderTimePassed(int n);
	private static native void recorderVolumeChanged(int newAmplitude);

	public static native void callNativeFunction(String data);
	public static native void phoneStateChanged(int nState);
	public static native int ishallmode(int a);
	public static native int ishallmodeVersion();
}
