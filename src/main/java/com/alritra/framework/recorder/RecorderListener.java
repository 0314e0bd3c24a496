package com.alritra.framework.recorder;

public interface RecorderListener
{
	// 录音已进行的秒数
	void onTimePassed(int n);

	// 录音音量（振幅）
	void onVolumeChanged(int newAmplitude);

	// RecorderManager.ERR_*
	void onError(int err);

	// 录音文件的 Base64 文本
	void onEncodedAudio(String msg);
}
