package com.alritra.framework.recorder;

import android.content.Context;
import android.media.MediaPlayer;

import com.alritra.libs.log.Log;

import java.io.File;

/**
 * 播放语音消息文件，一次只播放一条。
 */
public class AudioPlayer
{
	private static final String TAG = AudioPlayer.class.getSimpleName();
	private MediaPlayer mPlayer = null;
	private String mFileName = null;

	public AudioPlayer(Context ctx)
	{
	}

	public void setFileName(String fileName)
	{
		mFileName = fileName;
	}

	public void Play()
	{
		stop();
		if (mFileName == null || !new File(mFileName).isFile())
		{
			Log.e(TAG, "audio file not found: " + mFileName);
			return;
		}
		mPlayer = new MediaPlayer();
		try
		{
			mPlayer.setDataSource(mFileName);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					stop();
				}
			});
			mPlayer.prepare();
			mPlayer.start();
		}
		catch (Exception e)
		{
			Log.e(TAG, "play " + mFileName + " failed: " + e.getMessage());
			stop();
		}
	}

	private void stop()
	{
		if (mPlayer != null)
		{
			mPlayer.release();
			mPlayer = null;
		}
	}
}
