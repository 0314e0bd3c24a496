/*
 * Runs the game's main Cocos2d-x activity. On the first launch of an app version it extracts two
 * 7z asset archives into the files directory on a worker thread, while a splash screen shows a
 * timed progress figure, and it loads the extracted native library instead of the packaged one
 * when that file exists. AppContext keeps a single activity instance: a second launch passes its
 * scheme parameters through AppContext, finishes, and brings the first instance's task forward.
 * Deep-link parameters and push messages both end in processPushSchemeMsg, which hands them to
 * FrameworkHelper on the GL thread. Camera, gallery and crop requests start here, and
 * onActivityResult routes their results by request code, posting completions through mHandler and
 * then the GL thread.
 */
package com.alritra.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.hu.andun7z.AndUn7z;
import com.alritra.framework.util.AndroidFileOperation;
import com.alritra.framework.util.BufDir;
import com.alritra.framework.util.PicUriUtil;
import com.alritra.framework.util.ScreenLock;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.AntiEmulatorUtil;
import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.game.tools.AlritraToast;
import com.alritra.libs.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity implements TYPushManager.TYPushObserver  {

	static public String TAG = "GameActivity";
	/**
	 * Request codes that onActivityResult matches on; any other code is passed to SDKAPI.
	 */
	private static final int IMAGE_REQUEST_CODE = 10010;
	private static final int CUTIMAGE_REQUEST_CODE = 10011;
	private static final int USER_POST_LIFE_PIC = 10012;
	/**
	 * Values for mPickImagePurpose, which decide whether a cropped image becomes the custom head
	 * or is saved to mPickSavePath.
	 */
	private final int PICK_PURPOSE_HEADDEFINE = 0;
	private final int PICK_PURPOSE_RESAVE = 1;
	private final int OPEN_CAMERA_CODE = 1001;
	public Handler mHandler;
	private String mImageFilePath = null;
	private String mPickSavePath = null;
	/**
	 * Chosen once per activity instance, so getTempUri and the API 23+ crop branch of
	 * onActivityResult name the same file.
	 */
	private String mCropPicFileName = (UUID.randomUUID().toString() + ".jpg");
	private int mPickImagePurpose;

	/**
	 * Tracks the orientation last requested by changeViewMode, starting as landscape; viewModeID
	 * mirrors it as 0 for landscape and 1 for portrait.
	 */
	private boolean mIsLand = true;
	private int viewModeID = 0;

	boolean bPause = false;
	boolean mGameChangeViewModeFlag = false;
	ViewFlipper mMainFlipper;
	boolean bBatteryRecieverRegisted = false;
	ImageView splashView = null;

	/**
	 * Written by the extraction worker and polled by the progress thread, so it is volatile to
	 * keep both threads in step.
	 */
	private volatile boolean isUncompressing = false;
	static boolean isUncompressExecuted = false;
	/**
	 * Non-null only while the periodic timer is scheduled; startCotoTimer and stopCotoTimer use
	 * the null check to avoid a second timer or a second cancel.
	 */
	private Timer mCotoTimer = null;
	private long startUncompressMS = 0;

	/**
	 * Static, so it stays true for the process once an extraction run has reached its end, even
	 * across activity instances.
	 */
	public static boolean getUncompressExecuted () {
		return isUncompressExecuted;
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		// Decided before super.onCreate so the waiting state can be entered before the base
		// activity sets itself up.
		boolean needUncompress = needUncompress7z();
		if (needUncompress) {
			startWaittingUncompress();
		}

		// When AppContext has no instance, nothing below runs, including super.onCreate.
		AppContext appIns = AppContext.getIns();
		if (appIns != null) {
			super.onCreate(savedInstanceState);
			// The first instance registers itself; any later instance takes the else branch and
			// only forwards scheme data.
			if(appIns.getGameActivity() == null){
				Log.d(TAG, "Init Game With init OpenGL...");
				appIns.setGameActivity(this);
				SDKWrapper.getInstance().setCurAct(this);
				AntiEmulatorUtil.getInstance().setEmulator(FrameworkHelper.ishallmode(-1) == -1);
				// Created here and only on this branch, so every path that posts to mHandler must
				// run on the registered instance.
				mHandler = new Handler();

				// Without extraction the splash and FrameworkHelper.init run at once; with
				// extraction, showUncompressUI adds the splash and the callback runs init
				// afterwards.
				if (!needUncompress) {
					splashView = new ImageView(this);
					ViewGroup.LayoutParams splashlayout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					splashView.setLayoutParams(splashlayout_params);
					splashView.setImageResource(R.drawable.splash_alritra);
					splashView.setScaleType(ImageView.ScaleType.FIT_XY);
					this.mFrameLayout.addView(splashView);
					FrameworkHelper.init(this);
				}

				screenLock = new ScreenLock(this);

				Log.d(TAG, "onCreate clientId:" + SystemInfo.getInstance().clientId);
				SystemInfo.getInstance().gatherInfo();
				Log.isLog();

				// A launch URI with both values valid is posted after 100 ms; if the URI lacks
				// them, parameters cached earlier in AppContext are used instead.
				if(!ParseSchemeUri(getIntent(), 100)) {
					getSchemeParamsFromAppContext();
				}

				// Extraction runs on its own thread, and the callback runs on the UI thread only
				// after the progress figure reaches 100.
				if (needUncompress) {
					doUncompress7z(true);
					final GameActivity activity = this;
					Runnable callback = new Runnable() {

						@Override
						public void run() {
							finishWaittingUncompress();
							FrameworkHelper.init(activity);
						}
					};
					showUncompressUI(callback);
				}
			} else {
				Log.d(TAG, "Init Game Without init OpenGL...");
				// Here getGameActivity() is another instance, so ParseSchemeUri only caches the
				// values in AppContext and never touches this instance's null mHandler.
				ParseSchemeUri(getIntent(), 100);
				finish();

				// Brings the surviving instance's task to the front so the user returns to the
				// running game rather than to a blank task.
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				am.moveTaskToFront(appIns.getGameActivity().getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
			}
		}
	}

	/**
	 * Shows the splash with a bottom-centred percentage label and drives it from a background
	 * thread; the callback runs on the UI thread once the label has reached 100.
	 */
	private void showUncompressUI(final Runnable callback) {
		initFrameLayout();

		splashView = new ImageView(this);
		ViewGroup.LayoutParams splashlayout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		splashView.setLayoutParams(splashlayout_params);
		splashView.setImageResource(R.drawable.splash_alritra);
		splashView.setScaleType(ImageView.ScaleType.FIT_XY);
		this.mFrameLayout.addView(splashView);

		final TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		//居中模式
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// The margin is in pixels, as FrameLayout.LayoutParams takes it, so the label sits 60
		// pixels above the bottom edge.
		lp.bottomMargin = 60;
		this.mFrameLayout.addView(tv, lp);

		startUncompressMS = System.currentTimeMillis();
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				try	{
					int progress = 0;
					// While the worker runs, the label shows the time-based estimate, which stops
					// at 99 however long extraction takes.
					while (isUncompressing) {
						Thread.sleep(20);
						progress = forgeUncompressProgress();
						final String tip = "正在解压资源 {0}%........(仅首次启动)".replace("{0}", String.valueOf(progress));
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								tv.setText(tip);
							}

						});

					}
					// After extraction ends, the figure climbs one step every 10 ms, so from 99 it
					// reaches 100 in about 10 ms, and from 0 it takes about one second.
					while (progress < 100) {
						Thread.sleep(10);
						progress ++;
						final String tip = "正在解压资源 {0}%........(仅首次启动)".replace("{0}", String.valueOf(progress));
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								tv.setText(tip);
							}

						});

					}

					// The labels and the callback go through mHandler because views may only be
					// changed on the UI thread.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mFrameLayout.removeView(tv);
							mFrameLayout.removeView(splashView);

							callback.run();

							// The splash is added again after the callback, so it is drawn above
							// any view the callback adds; hideSplashView later makes it invisible.
							mFrameLayout.addView(splashView);
						}

					});
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Log.e(TAG, e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Maps the time since startUncompressMS linearly onto 0 to 99 over seven seconds; for example,
	 * 3500 ms gives floor(0.5 × 99) = 49, and 7000 ms or more gives 99.
	 */
	private int forgeUncompressProgress() {
		int ret = 0;
		long totalInterval = 7000;

		long delayMS = System.currentTimeMillis() - startUncompressMS;
		if (delayMS >= totalInterval) {
			ret = 99;
		} else {
			double percentValue = (double)delayMS / totalInterval;
			ret = (int)Math.floor(percentValue * 99);
		}
		return ret;
	}

	/**
	 * Returns true only when both archives are present as assets and the marker file for this
	 * version name and code is absent from the files directory.
	 */
	private boolean needUncompress7z() {
		boolean retValue = false;
		boolean exist7zlib = IsAssetExist("libgame.so.7z");
		boolean exist7zgames = IsAssetExist("games.7z");

		// If either archive is missing, nothing is extracted, and a missing pair means no marker
		// check is made.
		if (	(!exist7zlib && !exist7zgames) 	||
				(exist7zlib && !exist7zgames) 	||
				(!exist7zlib && exist7zgames) 	) {
			return false;
		}

		try {
			String filesPath= getFilesDir().getPath();
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			// A version name "1.2" with code 5 gives "1.2_5.nothing", so any change of name or
			// code makes extraction run again.
			String stubFileName = pi.versionName + "_" + Integer.toString(pi.versionCode) + ".nothing";

			File stubFile = new File(filesPath + "/" + stubFileName);
			if (!stubFile.exists()) {
				retValue = true;
			}
		} catch (Exception e) {
			// A failed package lookup leaves retValue false, so extraction is skipped.
			e.printStackTrace();
		}
		return retValue;
	}

	/**
	 * Extracts both archives into the files directory, then creates the version marker that
	 * needUncompress7z checks for, so later launches of the same version skip this work.
	 */
	private void doUncompress7z(boolean otherThread) {
		final String filesPath = getFilesDir().getPath();
		// Set before the worker starts, so the progress thread never finds it still false.
		isUncompressing = true;
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "start uncompress 7z");

				// The library archive is extracted first; onLoadNativeLibraries looks for
				// libgame.so in this same directory.
				AndUn7z.extractAssets(getApplicationContext(), "libgame.so.7z", filesPath);
				AndUn7z.extractAssets(getApplicationContext(), "games.7z", filesPath);

				PackageInfo pi;
				try {
					pi = getPackageManager().getPackageInfo(getPackageName(), 0);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				String stubFileName = pi.versionName + "_" + Integer.toString(pi.versionCode) + ".nothing";
				File stub = new File(filesPath + "/" + stubFileName);
				try {
					// A failed marker creation is only logged, so the next launch of this version
					// extracts again.
					stub.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.d(TAG, "finish uncompress 7z");
				// Clearing the flag lets the progress thread leave its polling loop and run the
				// callback.
				isUncompressing = false;
				isUncompressExecuted = true;
			}
		};

		// onCreate passes true, so extraction never blocks the UI thread there.
		if (otherThread) {
			new Thread(r).start();
		} else {
			r.run();
		}
	}

	/**
	 * Reports whether an asset can be opened; any exception, including a missing file, gives
	 * false, and the stream is closed right away because only existence matters.
	 */
	protected boolean IsAssetExist(String pathInAsset)
	{
		boolean result = true;
		try {
			AssetManager am = getResources().getAssets();
			InputStream in = am.open(pathInAsset);
			in.close();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	protected void onLoadNativeLibraries() {
		// Prefers the libgame.so extracted by doUncompress7z and falls back to the base class's
		// loading of packaged libraries when that file does not exist.
		String libgamesoPath= getFilesDir().getPath() + "/libgame.so";
		File f = new File(libgamesoPath);
		if (f.exists()) {
			System.load(libgamesoPath);
		} else {
			super.onLoadNativeLibraries();
		}
	}

	/**
	 * Expects splashView to have been created by onCreate or showUncompressUI.
	 */
	public void hideSplashView() {
		splashView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Reads the URI from getIntent(), not from the intent argument, so onNewIntent calls setIntent
	 * first; returns true only when both "from" and "enterParams" are non-empty and valid.
	 */
	private boolean ParseSchemeUri(Intent intent, int nDelay) {
		String from = "";
		String enterParams = "";

		Uri uri = getIntent().getData();
		if(uri != null) {
			android.util.Log.d(TAG, uri.toString());
			from = uri.getQueryParameter("from");
			if(from!=null)
				android.util.Log.d(TAG, "start game from: " + from);
			enterParams = uri.getQueryParameter("enterParams");
			if(enterParams!=null)
				android.util.Log.d(TAG, "start game params: " + enterParams);
		}

		if (!Validator.isValidString(from) || !Validator.isValidString(enterParams)) {
			return false;
		}

		android.util.Log.d(TAG,"Scheme from: " + from + " params: " + enterParams);

		AppContext appIns = AppContext.getIns();
		// An instance that is not the registered one caches the values for the registered one,
		// which picks them up in onResume or onCreate.
		if (appIns != null && appIns.getGameActivity() != this) {
			//先缓存，稍后由getSchemeParamsFromAppContext取出
			appIns.setStrFrom(from);
			appIns.setStrParams(enterParams);
			android.util.Log.d(TAG, "Save info to AppContext, Scheme from: " + from + " params: " + enterParams);
			return true;
		}

		final String sFrom = from;
		final String sParams = enterParams;
		// The delay (100 ms at launch, 1000 ms from onNewIntent) postpones the dispatch on the UI
		// thread before it goes on to the GL thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				android.util.Log.d(TAG, "PUSH 1");
				processPushSchemeMsg("", "", sParams, 0, sFrom);
			}
		}, nDelay);
		return true;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(TAG, ">>onNewIntent");
		// setIntent must come before ParseSchemeUri, which reads getIntent().
		setIntent(intent);
		SDKAPI.getIns().onNewIntent(intent);

		ParseSchemeUri(intent, 1000);
	}

	/**
	 * Mode 2 toggles the orientation, 0 asks for landscape and 1 for portrait; 0 and 1 do nothing
	 * when the orientation already matches, apart from setting the flag.
	 */
	public void changeViewMode(int mode) {
		// The flag tells onFinishViewChanged that the next configuration change was requested by
		// the game and must be reported.
		mGameChangeViewModeFlag = true;
		if (mode == 2) {
			if (this.mIsLand == false){
				// Values 0 and 1 are the platform's landscape and portrait orientation constants.
				this.setRequestedOrientation(0);
				this.mIsLand = true;
				this.setViewModeID(0);
			}else{
				this.setRequestedOrientation(1);
				this.mIsLand = false;
				this.setViewModeID(1);
			}
		} else {
			if (mode == 0) {
				if (this.mIsLand == false){
					this.setRequestedOrientation(0);
					this.mIsLand = true;
					this.setViewModeID(0);
				}
			}
			if (mode == 1) {
				if (this.mIsLand == true){
					this.setRequestedOrientation(1);
					this.mIsLand = false;
					this.setViewModeID(1);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		Log.i(TAG, ">>onPause");
		super.onPause();
		// Pause undoes what onResume set up: the timer, the screen lock and the battery receiver.
		stopCotoTimer();
		screenLock.releaseLock();
		// The flag prevents unregistering a receiver that is not registered, which the platform
		// rejects with an exception.
		if( bBatteryRecieverRegisted ) {
			try {
				unregisterReceiver(SystemInfo.getInstance().batteryActionReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			bBatteryRecieverRegisted = false;
		}

		bPause = true;
		Log.d(TAG, "onPause clientId:" + SystemInfo.getInstance().clientId);

		SDKAPI.getIns().onActivityPause(this);
		FrameworkHelper.setIsForeGround(false);

		hideBottomUIMenu();
	}

	/**
	 * Takes any scheme parameters another instance cached in AppContext and dispatches them after
	 * one second.
	 */
	private void getSchemeParamsFromAppContext() {
		AppContext appIns = AppContext.getIns();

		if (appIns == null) {
			return;
		}

		final String from = appIns.getStrFrom();
		final String params = appIns.getStrParams();
		// The cache is cleared before the dispatch, so each cached pair is delivered at most once,
		// even though both onCreate and onResume call this.
		appIns.setStrFrom(null);
		appIns.setStrParams(null);
		if (Validator.isValidString(from) && Validator.isValidString(params)) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					android.util.Log.d(TAG, "PUSH 2");
					processPushSchemeMsg("", "", params, 0, from);
				}
			}, 1000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, ">>>onResume");
		startCotoTimer();

        screenLock.acquireLock();
    	// Registered on every resume and unregistered on every pause, so the receiver only gets
    	// battery updates while the game is in the foreground.
    	registerReceiver(SystemInfo.getInstance().batteryActionReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    	bBatteryRecieverRegisted  = true;
    	bPause = false;
    	Log.d(TAG, "onResume clientId:" + SystemInfo.getInstance().clientId);

    	SDKAPI.getIns().onActivityResume(this);
    	FrameworkHelper.setIsForeGround(true);

    	// Picks up parameters that a second instance cached while this one was in the background.
    	getSchemeParamsFromAppContext();

    	hideBottomUIMenu();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, ">>onDestroy");
		SDKAPI.getIns().onActivityDestroy(this);
		super.onDestroy();
	}

	/**
	 * Builds the file URI that the crop activity writes to on API 23+, inside the product's buffer
	 * directory.
	 */
	private Uri getTempUri() {
		String cropPicPath = BufDir.GetBufDir(SystemInfo.getInstance().product);
		cropPicPath = cropPicPath + File.separator + mCropPicFileName;
		return  Uri.fromFile(new File(cropPicPath));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG,"onActivityResult requestCode = " + requestCode);
		// The camera result is always reported back; a cancel reports failure with the requested
		// path.
		if (requestCode == OPEN_CAMERA_CODE) {
			if (resultCode != Activity.RESULT_OK)             {
				finishOpenCamera(false, mImageFilePath);
			} else {
				// The capture intent gives no output URI, so the result arrives as a bitmap in the
				// "data" extra, which resaveBitmap writes to disk.
				Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
				String fp = resaveBitmap(mImageFilePath, imageBitmap);
				// resaveBitmap returns an empty string on failure, so a non-empty path marks
				// success.
				finishOpenCamera(fp.length() > 0, fp);
			}
		} else if (requestCode == USER_POST_LIFE_PIC && resultCode == Activity.RESULT_OK) {
			if (null != data) {
				Uri selectedImage = data.getData();
				String[] projection = { MediaStore.Images.Media.DATA };
				// Asks the media provider for the file-path column of the chosen image.
				Cursor cursor = getContentResolver().query(selectedImage, projection, null, null, null);
				// Without a row or a path column the path stays null, and the upload tells of it.
				String picPath = null;
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndex(projection[0]);
					if (cursor.moveToFirst() && columnIndex >= 0) {
						picPath = cursor.getString(columnIndex);
					}
					cursor.close();
				}
				SNSWrapper.getInstance().userPostLifePic(picPath);
			}
		}else if (requestCode == IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			// On API 19+ the gallery may return a content URI, so it is turned into a file path
			// and a file URI before cropping; a missing or non-existent path ends the flow without
			// cropping.
			if (Build.VERSION.SDK_INT >= 19) {
				String strZoomPath = PicUriUtil.getPath(this, uri);
				if (!Validator.isValidString(strZoomPath)) {
					Log.e(TAG, "In Android 4.4, photo(upload)'s real path is null");
					return;
				}

				Log.d(TAG, "In Android 4.4, photo(upload) real path is " + strZoomPath);
				File picFile = new File(strZoomPath);
				if (!picFile.exists()) {
					Log.e(TAG, "In Android 4.4, photo(upload)'s real path is not right!!!!!");
					return;
				} else {
					uri = Uri.fromFile(picFile);
				}
			}

			Log.d(TAG, "photo(upload) uri is " + uri.toString());

			startPhotoZoom(uri);
		}else if (resultCode == Activity.RESULT_OK && CUTIMAGE_REQUEST_CODE == requestCode) {
			if( data != null) {
				// On API 23+ the crop result is read from the file named by getTempUri; below
				// that, the bitmap comes from the "data" extra, which startPhotoZoom asks for.
				if (Build.VERSION.SDK_INT >= 23) {
					String cropPicPath = BufDir.GetBufDir(SystemInfo.getInstance().product);
					cropPicPath = cropPicPath + File.separator + mCropPicFileName;
					File picFile = new File(cropPicPath);
					if ( picFile.exists() ) {
						if (mPickImagePurpose == PICK_PURPOSE_HEADDEFINE) {
							SNSWrapper.getInstance().setDefineHeadByFile(cropPicPath);
						} else {
							String fp = resaveBitmap(mPickSavePath, BitmapFactory.decodeFile(cropPicPath));
							finishPickSave(fp.length() > 0, fp);
						}
					}
				} else {
					Bundle extras = data.getExtras();
					if (null != extras) {
						Bitmap photo = extras.getParcelable("data");
						if (photo == null) {
							Log.e(TAG, "获取自定义图片数据有误");
							AlritraToast.Toast(this, "剪切图片有误，请选择大于128X128像素的图片");
						} else {
							// mPickImagePurpose was set by whichever call started the gallery pick,
							// and decides where the cropped image goes.
							if (mPickImagePurpose == PICK_PURPOSE_HEADDEFINE) {
								SNSWrapper.getInstance().setDefineHead(photo);
							} else {
								String fp = resaveBitmap(mPickSavePath, photo);
								finishPickSave(fp.length() > 0, fp);
							}
						}
					}
				}
			} else {
				Log.e(TAG,"剪裁图片有误");
				AlritraToast.Toast(GameActivity.this, "自定义头像操作已取消，请重试");
			}
		}else {
			// Requests this activity did not start, and failed results of its own gallery and crop
			// requests, go to the SDK.
			SDKAPI.getIns().onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Keeps the target directory for onActivityResult and starts capture only if some app can
	 * handle the intent; if none can, no result is ever reported.
	 */
	void openCamera(String savepath) {
		Log.i(TAG, "open camera in game activity");
			mImageFilePath = savepath;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, OPEN_CAMERA_CODE);
            }
    }

   /**
    * Marks the pick for saving rather than head setting, so the cropped result goes through
    * resaveBitmap to savepath.
    */
   public void pickAndResavePhoto(String savepath) {
    	 mPickImagePurpose = PICK_PURPOSE_RESAVE;
	       mPickSavePath = savepath;
	       Intent intentFromGallery = new Intent();
	       intentFromGallery.setType("image/*"); // 设置文件类型
	       intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		    // 判断系统中是否有处理该Intent的Activity
	       if (intentFromGallery.resolveActivity(getPackageManager()) != null) {
	           startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
	       }
   }

    /**
     * Writes bmp as a PNG file named IMG_ plus a yyyyMMdd_HHmmss stamp in dir and returns its
     * path, or an empty string when the file cannot be created or opened; two saves within the
     * same second map to the same path.
     */
    private String resaveBitmap(String dir, Bitmap bmp) {
    	String filepath = "";
    	//构造一个表示时间的字符串
    	String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());

    	//构造出完整路径
    	filepath = dir + File.separator + "IMG_" + timeStamp + ".png";

    	AndroidFileOperation fileOperator = AndroidFileOperation.getInstance();
    	fileOperator.setContext(this);
    	boolean success = fileOperator.createFile(filepath);
    	if (!success) {
    		return "";
    	}


    	FileOutputStream stream = null;
		 try {
			stream = new FileOutputStream(filepath);
			// For PNG, a lossless format, the platform ignores the quality value of 90.
			bmp.compress(Bitmap.CompressFormat.PNG, 90, stream);
			try {
				stream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			return "";
		} finally {
	      if (stream != null) {
	          try {
	        	  stream.close();
	          } catch (IOException e) {
	              e.printStackTrace();
	          }
	      }
		}

		return filepath;
	}

	private void finishPickSaveInternal(final boolean success, final String savepath) {
		runOnGLThread(new Runnable()
        {
			@Override
			public void run()
			{
				FrameworkHelper.finishPickResave(success, savepath);
			}
		});
	}

 	/**
 	 * Waits 100 ms on the UI thread and then reports on the GL thread, where FrameworkHelper is
 	 * called.
 	 */
 	private void finishPickSave(final boolean success, final String savepath) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				finishPickSaveInternal(success, savepath);
			}
		}, 100);
    }

 	private void finishOpenCameraInternal(final boolean success, final String savepath) {
		runOnGLThread(new Runnable()
        {
			@Override
			public void run()
			{
				FrameworkHelper.finishOpenCamera(success, savepath);
			}
		});
	}

 	/**
 	 * Follows the same two-step handoff as finishPickSave, UI thread delay first and then the GL
 	 * thread.
 	 */
 	private void finishOpenCamera(final boolean success, final String savepath) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				finishOpenCameraInternal(success, savepath);
			}
		}, 100);
    }


	/**
	 * Unlike pickAndResavePhoto, this starts the gallery without checking that an app can handle
	 * the intent.
	 */
	public void userDefineHead() {
		mPickImagePurpose = PICK_PURPOSE_HEADDEFINE;
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*"); // 设置文件类型
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
	}
	
	/**
	 * The result is handled under USER_POST_LIFE_PIC, without cropping, by passing the file path
	 * from the media provider.
	 */
	public void postLifePic() {
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, USER_POST_LIFE_PIC);
	}

	@Override
	public void onStart() {
		super.onStart();
		SDKAPI.getIns().onActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		SDKAPI.getIns().onActivityStop(this);
	}

	@Override
	public void onRestart() {     
		super.onRestart();       
		Log.d(TAG, "onRestart....");
		SDKAPI.getIns().onActivityRestart(this);
		//重新注册推送观察者
		AlriTra.setPushObserver(this);
    }

	/**
	 * Asks the system crop activity for a square 128 by 128 image returned as a bitmap extra, and
	 * on API 23+ also written to the getTempUri file, which onActivityResult reads there.
	 */
	public void startPhotoZoom(Uri uri) {
		Log.d( TAG, "startPhotoZoom: pic uri is " + uri.toString() );
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		if (Build.VERSION.SDK_INT >= 23) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		}
		startActivityForResult(intent, CUTIMAGE_REQUEST_CODE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		Log.i(TAG, "GameActivity onKeyDown");
		boolean bProcessed = false;
		// The first back press, with no repeat, goes to the GL view and is consumed, so the
		// activity is not finished by the default back handling; repeats and other keys go to the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)             
        {
            getGLSurfaceView().requestFocus();                 
            getGLSurfaceView().onKeyDown(keyCode, event);
            bProcessed = true;
        }         
        else 
        {             
            bProcessed = super.onKeyDown(keyCode, event);         
        }
		
        return bProcessed;
	}                 

	@Override  
	public void onConfigurationChanged(Configuration newConfig) {           
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, "onConfigurationChanged====================");
		final GameActivity activity = this;
		// The 100 ms delay lets the new configuration settle before the game is told.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				activity.onFinishViewChanged();
			}
		}, 100);
    }  
	
	/**
	 * Reports 1 for landscape or 0 for portrait to FrameworkHelper only when changeViewMode asked
	 * for the change, then clears the flag on the GL thread.
	 */
	public void onFinishViewChanged(){
		Log.d(TAG, "onFinishViewChanged====================");
		final GameActivity activity = this;
		runOnGLThread(new Runnable()
        {
			@Override
			public void run()
			{
				int isLandInt = 1;
				if(!activity.mIsLand){
					isLandInt = 0;
				}
				if(mGameChangeViewModeFlag){
					FrameworkHelper.onChangeViewMode(isLandInt);
				}
				mGameChangeViewModeFlag = false;
			}
		});		
	}
	
	/**
	 * Null or invalid text becomes an empty string, and the key is joined to the source with "|";
	 * for example, a scheme launch from "abc" gives the key "|abc", and a push with key "k" gives
	 * "k|TYPUSH".
	 */
	private void processPushSchemeMsg(String strMsg, String strKey, String payload, final int state, String from) {
		final String msg = Validator.isValidString(strMsg) ? strMsg : "";
		final String payloadText = Validator.isValidString(payload) ? payload : "";
		String keyText = Validator.isValidString(strKey) ? strKey : "";

		final String fstrKey = keyText + "|" + from;
		runOnGLThread(new Runnable()
        {
			@Override
			public void run()
			{
				//通知

				FrameworkHelper.handleRemoteNotification(msg, fstrKey, payloadText, state);
			}
		});
	}
	
	@Override
	public void onReceivePushMsg(final String strMsg, final String strKey, String payload, int state) {
		android.util.Log.d(TAG, "PUSH 3");
		processPushSchemeMsg(strMsg, strKey, payload, state, "TYPUSH");		
	}

	public int getViewModeID() {
		return viewModeID;
	}

	public void setViewModeID(int viewModeID) {
		this.viewModeID = viewModeID;
	}

	ScreenLock screenLock;

	/**
	 * Schedules a task on the Timer's own thread, first after 10 seconds and then every 10
	 * seconds, that calls FrameworkHelper.ishallmode with a random value from 0 to 29999.
	 */
	private void startCotoTimer() {
		if (mCotoTimer == null) {
			mCotoTimer = new Timer();
			mCotoTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					FrameworkHelper.ishallmode(new Random().nextInt(30000));
				}

			}, 10000, 10000);
		}
	}

	/**
	 * Cancelling drops the Timer's thread; clearing the field lets the next onResume schedule a
	 * fresh one.
	 */
	private void stopCotoTimer() {
		if (mCotoTimer != null) {
			mCotoTimer.cancel();
			mCotoTimer = null;
		}
	}
	
	/**
	 * API 12 to 18 only hides the navigation bar; API 19 and later use sticky immersive full
	 * screen, where bars shown by a swipe hide again by themselves.
	 */
	protected void hideBottomUIMenu() {
         //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
        	
        	int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
           View decorView = getWindow().getDecorView();
           decorView.setSystemUiVisibility(uiOptions);
         }
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);		

		hideBottomUIMenu();       
	}

}
