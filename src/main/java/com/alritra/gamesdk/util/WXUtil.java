package com.alritra.gamesdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;

/**
 * Picture helpers for uploads: thumbnails, bitmap bytes and file bytes.
 */
public class WXUtil {

    /**
     * Reads len bytes of a file from offset; len -1 reads to the end. Null when the file cannot be
     * read.
     */
    public static byte[] readFromFile(String fileName, int offset, int len) {
        File file = new File(fileName);
        if (!file.isFile()) {
            return null;
        }
        if (len == -1) {
            // Example: for a 1000-byte file, offset 200 with len -1 reads 800 bytes.
            len = (int) file.length() - offset;
        }
        // Rejects a negative offset, an empty read and any range past the end. An empty file read
        // with -1 gets len 0 and so null.
        if (offset < 0 || len <= 0 || offset + len > file.length()) {
            return null;
        }
        byte[] b = new byte[len];
        try {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            in.seek(offset);
            in.readFully(b);
            in.close();
            return b;
        } catch (Exception e) {
            SDKLog.e("readFromFile failed: " + fileName, e);
            return null;
        }
    }

    /**
     * The picture at path scaled to fit width x height, or with crop scaled to cover it and cut
     * to exactly that size. Null when the file is not a picture.
     */
    public static Bitmap extractThumbNail(String path, int width, int height, boolean crop) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the size; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Picks the largest power of two that keeps both sides at least the target. Example:
        // 4000x3000 to 200x200 gives sample 16, about 250x187.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(path, options);
        if (bm == null) {
            return null;
        }
        double sx = (double) width / bm.getWidth();
        double sy = (double) height / bm.getHeight();
        // Continuing the example, fit scales by 0.8 to 200x150. Crop scales by about 1.07 to
        // 267x200 and cuts x from 33.
        double scale = crop ? Math.max(sx, sy) : Math.min(sx, sy);
        // Keeps at least one pixel per side.
        int w = Math.max(1, (int) Math.round(bm.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(bm.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bm, w, h, true);
        if (crop && (w > width || h > height)) {
            scaled = Bitmap.createBitmap(scaled, (w - width) / 2, (h - height) / 2, Math.min(w, width),
                    Math.min(h, height));
        }
        return scaled;
    }

    /**
     * The bitmap as PNG bytes; with needRecycle the bitmap is recycled afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            // Recycling is done only after compress has written the bytes.
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
