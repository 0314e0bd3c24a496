/*
 * Drives the recorder through Host commands under Robolectric and checks what reaches the game:
 * progress lines, an AMR file sent as Base64 text, playback of own and received recordings, and
 * errors for recordings that are too short or not permitted. Shadow media players are collected in
 * creation order so assertions can pick them by index.
 */
package com.alritra.framework.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.util.Base64;

import com.alritra.stubs.GameSide;
import com.alritra.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
	/**
	 * Shadow media players in the order they were created; index 0 is the first playback.
	 */
	final List<ShadowMediaPlayer> players = new ArrayList<>();

	Host start() {
		Host.out.clear();
		Host host = new Host();
		// Registers every MediaPlayer created afterwards into players.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		return host;
	}

	// the path startRecordAudio returned
	static String recordPath() {
		// Walks back from the newest line to the latest "=> " result; there is no lower bound, so
		// with no such line get throws on a negative index.
		for (int i = Host.out.size() - 1;; i--) {
			if (Host.out.get(i).startsWith("=> ")) {
				return Host.out.get(i).substring(3);
			}
		}
	}

	void assertPlays(int player, String path) {
		// Compares through DataSource.toDataSource so the path matches the form the shadow stores.
		assertEquals(DataSource.toDataSource(path), players.get(player).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(player).getState());
	}

	@Test
	public void recordingReachesTheGameAndPlays() throws Exception {
		Host host = start();
		host.exec("call startRecordAudio");
		String path = recordPath();
		// 1.5 s is long enough to avoid ERR_TOO_SHORT and to produce a recorderTimePassed(1) line.
		host.exec("wait 1500");
		host.exec("call stopRecorder");
		assertTrue(Host.out.toString(), Host.out.contains("game<< recorderTimePassed(1)"));
		assertTrue(Host.out.contains("game<< recorderVolumeChanged(0)"));
		// GameSide.last holds the arguments of the newest call by name; for recorderSendAudio,
		// index 0 is the audio bytes and index 1 the file path.
		Object[] sent = GameSide.last.get("recorderSendAudio");
		assertEquals(path, sent[1]);
		byte[] file = Files.readAllBytes(new File(path).toPath());
		// The saved file must start with the AMR header.
		assertTrue(new String(file, "US-ASCII").startsWith("#!AMR\n"));
		String data = new String((byte[]) sent[0], "US-ASCII");
		// The text sent must be the Base64 form of exactly the saved file.
		assertArrayEquals(file, Base64.decode(data, Base64.DEFAULT));

		host.exec("call playRecordedAudio " + path);
		assertPlays(0, path);
		// a peer's recording arrives as the same text: saved to a file of its own, then played
		host.exec("call playRecordedAudioFromData \"" + data + "\"");
		// The received recording is saved in the same directory under a recv_ name.
		File[] saved = new File(path).getParentFile().listFiles((dir, name) -> name.startsWith("recv_"));
		assertArrayEquals(file, Files.readAllBytes(saved[0].toPath()));
		assertPlays(1, saved[0].getPath());
		assertFalse(Host.out.toString().contains("recorderError"));
	}

	@Test
	public void tooShortOrNotAllowedRecordingsAreErrors() throws Exception {
		Host host = start();
		host.exec("call startRecordAudio");
		File file = new File(recordPath());
		// Stopping straight after starting gives ERR_TOO_SHORT and deletes the file.
		host.exec("call stopRecorder");
		assertTrue(Host.out.toString(), Host.out.contains("game<< recorderError(" + RecorderManager.ERR_TOO_SHORT + ")"));
		assertFalse(file.exists());

		// With RECORD_AUDIO denied, starting fails with ERR_NO_PERMISSION and no audio is sent.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
		host.exec("call startRecordAudio");
		assertTrue(Host.out.contains("game<< recorderError(" + RecorderManager.ERR_NO_PERMISSION + ")"));
		assertFalse(Host.out.toString().contains("recorderSendAudio"));
	}

	@Test
	public void aMissingFileIsNotPlayed() throws Exception {
		Host host = start();
		host.exec("call playRecordedAudio /nowhere/rec_1.amr");
		// No player is created for a path that does not exist.
		assertTrue(players.isEmpty());
	}
}
