// Stands in for the device's microphone: Robolectric's MediaRecorder writes nothing, so when a
// recording stops this fills the recorder's output file with one second of AMR-NB audio
// (the "#!AMR" header and 50 frames of 20 ms, each a "no data" frame). Registered in robolectric.properties.
package com.alritra.stubs;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
	@Implementation
	@Override
	protected void stop() {
		super.stop();
		// This writes AMR whatever output format was set, unlike MediaRecorder.
		byte[] frames = new byte[50];
		Arrays.fill(frames, (byte) 0x7C);
		try (FileOutputStream o = new FileOutputStream(getOutputPath())) {
			o.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
			o.write(frames);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
