package com.alritra.framework.recorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import com.alritra.libs.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 语音消息录音：用系统录音机录成 AMR 文件，录音中报告时长和音量变化，
 * 停止后把文件编码成 Base64 文本交给监听者；收到的文本可再存回文件播放。
 */
public class RecorderManager
{
	private static final String TAG = RecorderManager.class.getSimpleName();
	public static final int ERR_TOO_SHORT = 1;
	public static final int ERR_NO_PERMISSION = 2;
	public static final int ERR_RECORDER = 3;
	private static final long MIN_DURATION_MS = 1000;
	private static final long TICK_MS = 200;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaRecorder mRecorder = null;
	private RecorderListener mListener = null;
	private String mRecordPath = null;
	private String mSavedPath = null;
	private long mStartTime = 0;
	private int mSecondsReported = 0;
	private int mVolumeReported = -1;

	private final Runnable mTick = new Runnable()
	{
		@Override
		public void run()
		{
			if (mRecorder == null)
			{
				return;
			}
			int seconds = (int) ((SystemClock.uptimeMillis() - mStartTime) / 1000);
			if (seconds > mSecondsReported)
			{
				mSecondsReported = seconds;
				mListener.onTimePassed(seconds);
			}
			int volume = mRecorder.getMaxAmplitude();
			if (volume != mVolumeReported)
			{
				mVolumeReported = volume;
				mListener.onVolumeChanged(volume);
			}
			mHandler.postDelayed(this, TICK_MS);
		}
	};

	public RecorderManager(Context ctx)
	{
		mContext = ctx;
	}

	// 为下一次录音准备文件路径
	public String initRecordFilepath()
	{
		mRecordPath = newAudioPath("rec_");
		return mRecordPath;
	}

	private String newAudioPath(String prefix)
	{
		File dir = new File(mContext.getFilesDir(), "audio");
		dir.mkdirs();
		return new File(dir, prefix + System.currentTimeMillis() + ".amr").getAbsolutePath();
	}

	@SuppressWarnings("deprecation")
	public void startRecord(RecorderListener listener)
	{
		if (mRecorder != null)
		{
			releaseRecorder();
		}
		if (mContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
		{
			Log.e(TAG, "no RECORD_AUDIO permission");
			listener.onError(ERR_NO_PERMISSION);
			return;
		}
		mListener = listener;
		try
		{
			new File(mRecordPath).createNewFile();
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mRecordPath);
			mRecorder.prepare();
			mRecorder.start();
		}
		catch (Exception e)
		{
			Log.e(TAG, "start record failed: " + e.getMessage());
			releaseRecorder();
			listener.onError(ERR_RECORDER);
			return;
		}
		mStartTime = SystemClock.uptimeMillis();
		mSecondsReported = 0;
		mVolumeReported = -1;
		mHandler.postDelayed(mTick, TICK_MS);
	}

	public void stopRecorder(RecorderListener listener)
	{
		if (mRecorder == null)
		{
			return;
		}
		long duration = SystemClock.uptimeMillis() - mStartTime;
		boolean stopped = true;
		try
		{
			mRecorder.stop();
		}
		catch (RuntimeException e)
		{
			Log.e(TAG, "stop record failed: " + e.getMessage());
			stopped = false;
		}
		releaseRecorder();
		File file = new File(mRecordPath);
		if (duration < MIN_DURATION_MS)
		{
			file.delete();
			listener.onError(ERR_TOO_SHORT);
			return;
		}
		String text = stopped ? encodeFile(file) : null;
		if (text == null)
		{
			file.delete();
			listener.onError(ERR_RECORDER);
			return;
		}
		mSavedPath = file.getAbsolutePath();
		listener.onEncodedAudio(text);
	}

	// 最近一次录好或存好的语音文件路径
	public String getSavedAudioFileName()
	{
		return mSavedPath;
	}

	// 把收到的 Base64 文本存回语音文件
	public void saveRecordFile(String data)
	{
		String path = newAudioPath("recv_");
		try (FileOutputStream out = new FileOutputStream(path))
		{
			out.write(Base64.decode(data, Base64.DEFAULT));
			mSavedPath = path;
		}
		catch (Exception e)
		{
			Log.e(TAG, "save record file failed: " + e.getMessage());
			mSavedPath = null;
		}
	}

	private void releaseRecorder()
	{
		mHandler.removeCallbacks(mTick);
		if (mRecorder != null)
		{
			mRecorder.release();
			mRecorder = null;
		}
	}

	// 文件内容的 Base64 文本，读取失败时返回 null
	private static String encodeFile(File file)
	{
		try (InputStream in = new FileInputStream(file))
		{
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0)
			{
				off += n;
			}
			return Base64.encodeToString(data, Base64.NO_WRAP);
		}
		catch (IOException e)
		{
			Log.e(TAG, "encode record failed: " + e.getMessage());
			return null;
		}
	}
}
