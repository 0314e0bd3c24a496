/*
 * Checks the camera and gallery calls. A 200-pixel PNG is written to a temporary folder and handed
 * back as the picked image. A camera picture is saved under the given directory. A missing file
 * reports false, and a gallery pick goes through a crop request before it is saved.
 */
package com.alritra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.alritra.stubs.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraGalleryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Host host;
	private String png;

	@Before
	public void start() throws Exception {
		host = new Host();
		// This file stands in for the picked or captured image.
		png = tmp.getRoot() + "/p.png";
		try (FileOutputStream o = new FileOutputStream(png)) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		// Output is cleared after start, so last reads only this test's lines.
		Host.out.clear();
	}

	// the last line, leaving out the emulator timer's calls
	private String last() {
		// The walk goes back from the last line until one is not an ishallmode call.
		for (int i = Host.out.size() - 1;; i--) {
			if (!Host.out.get(i).startsWith("game<< ishallmode(")) {
				return Host.out.get(i);
			}
		}
	}

	private void assertSaved(String call, String dir) {
		String prefix = "game<< " + call + "(true, " + dir + "/IMG_";
		assertTrue(Host.out.toString(), last().startsWith(prefix) && last().endsWith(".png)"));
		// The saved path sits between the first ", " and the closing bracket:
		// "finishOpenCamera(true, /t/cam/IMG_a.png)" gives "/t/cam/IMG_a.png", which must be a
		// non-empty file.
		assertTrue(new File(last().substring(last().indexOf(", ") + 2, last().length() - 1)).length() > 0);
	}

	@Test
	public void cameraPictureIsSavedUnderThePath() throws Exception {
		String dir = tmp.getRoot() + "/cam";
		host.exec("call openCamera \"" + dir + "\"");
		assertTrue(Host.out.contains("intent: android.media.action.IMAGE_CAPTURE null"));
		host.exec("pick " + png);
		assertSaved("finishOpenCamera", dir);

		host.exec("call openCamera \"" + dir + "\"");
		host.exec("pick " + tmp.getRoot() + "/missing.png");
		// A failed pick reports false with only the directory.
		assertEquals("game<< finishOpenCamera(false, " + dir + ")", last());
	}

	@Test
	public void galleryPickIsCroppedAndResaved() throws Exception {
		String dir = tmp.getRoot() + "/res";
		host.exec("call pickAndResavePhoto \"" + dir + "\"");
		host.exec("pick " + png);
		// The first pick is sent to a crop request on the picked file.
		assertTrue(last(), last().startsWith("intent: com.android.camera.action.CROP file://" + png));
		// The second pick answers the crop request, and its result is saved.
		host.exec("pick " + png);
		assertSaved("finishPickResave", dir);
	}
}
