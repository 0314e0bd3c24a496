// Stands in for the device's gallery (the media provider): a picked file is served as a
// content:// image whose DATA column is the file's path.
package com.alritra.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class Gallery extends ContentProvider {
	static final List<String> paths = new ArrayList<>();

	static Uri uriFor(String path) {
		paths.add(path);
		return Uri.parse("content://media/external/images/media/" + paths.size());
	}

	static boolean isGalleryPick(Intent asked) {
		return Intent.ACTION_GET_CONTENT.equals(asked.getAction()) || Intent.ACTION_PICK.equals(asked.getAction());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		String[] columns = projection != null ? projection : new String[] { MediaStore.Images.Media.DATA };
		MatrixCursor c = new MatrixCursor(columns);
		Object[] row = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			row[i] = MediaStore.Images.Media.DATA.equals(columns[i]) ? paths.get(Integer.parseInt(uri.getLastPathSegment()) - 1) : null;
		}
		c.addRow(row);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// This is always image/png here; the media provider gives each item its own type.
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
