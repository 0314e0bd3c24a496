/*
 * Packs two 7z archives into a zip as the app's assets and checks that the first launch extracts
 * both into the files directory. That launch leaves a 1.0_1.nothing marker and records in
 * FrameworkHelper that extraction ran. A second launch finds the marker and extracts nothing
 * again.
 */
package com.alritra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alritra.stubs.Host;

import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ExtractionTest {
	@Test
	public void firstLaunchExtractsBothArchivesOnce() throws Exception {
		// The two archives become assets of the app for this test only.
		Context app = RuntimeEnvironment.getApplication();
		File apk = new File(app.getCacheDir(), "assets.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			// The native library's bytes come from the directory named by java.library.path.
			addArchive(zip, "libgame.so.7z", "libgame.so", Files.readAllBytes(Paths.get(System.getProperty("java.library.path"), "libgame.so")));
			addArchive(zip, "games.7z", "res/level1.txt", "第一关".getBytes(StandardCharsets.UTF_8));
		}
		// The zip's assets/ entries become readable through the app's asset manager.
		app.getAssets().addAssetPath(apk.getPath());

		Host host = new Host();
		// The wait gives the extraction started by the launch time to finish.
		host.exec("wait 5000");
		File files = app.getFilesDir();
		File level = new File(files, "res/level1.txt");
		assertEquals("第一关", new String(Files.readAllBytes(level.toPath()), StandardCharsets.UTF_8));
		assertTrue(new File(files, "libgame.so").exists());
		assertTrue(new File(files, "1.0_1.nothing").exists());
		assertTrue(FrameworkHelper.getUncompressExecuted());
		assertEquals(app.getPackageName(), FrameworkHelper.getPackageName());

		// the next launch (a new process: no game activity yet) finds the stub and extracts nothing
		level.delete();
		// Clearing the game activity makes the next activity behave as a fresh launch.
		AppContext.getIns().setGameActivity(null);
		Robolectric.buildActivity(GameActivity.class).setup();
		host.exec("wait 500");
		assertFalse(level.exists());
	}

	/**
	 * Writes content into a one-entry 7z temp file, then stores that file's bytes in the zip under
	 * assets/ with the given asset name.
	 */
	static void addArchive(ZipOutputStream zip, String asset, String name, byte[] content) throws Exception {
		File f = File.createTempFile("test", ".7z");
		try (SevenZOutputFile out = new SevenZOutputFile(f)) {
			out.putArchiveEntry(out.createArchiveEntry(new File(name), name));
			out.write(content);
			out.closeArchiveEntry();
		}
		zip.putNextEntry(new ZipEntry("assets/" + asset));
		zip.write(Files.readAllBytes(f.toPath()));
		zip.closeEntry();
	}
}
