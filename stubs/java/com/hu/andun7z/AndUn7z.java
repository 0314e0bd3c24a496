// Stands in for the native 7z extractor: hands the work to Apache Commons Compress (XZ for LZMA).
package com.hu.andun7z;

import android.content.Context;
import android.util.Log;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AndUn7z {
	private static final String TAG = "AndUn7z";

	/** Extracts the 7z archive assetPath of the assets into outPath; false when that fails. */
	public static boolean extractAssets(Context context, String assetPath, String outPath) {
		File tmp = new File(context.getCacheDir(), "un7z_" + new File(assetPath).getName());
		try {
			// SevenZFile reads a seekable file, so the asset is copied out first.
			try (InputStream in = context.getAssets().open(assetPath)) {
				Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			try (SevenZFile archive = SevenZFile.builder().setFile(tmp).get()) {
				byte[] buf = new byte[8192];
				SevenZArchiveEntry entry;
				while ((entry = archive.getNextEntry()) != null) {
					File target = new File(outPath, entry.getName());
					if (entry.isDirectory()) {
						target.mkdirs();
						continue;
					}
					target.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(target)) {
						int n;
						while ((n = archive.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
					}
				}
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "extract " + assetPath + " failed", e);
			return false;
		} finally {
			tmp.delete();
		}
	}
}
