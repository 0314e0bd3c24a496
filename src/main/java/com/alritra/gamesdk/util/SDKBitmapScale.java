package com.alritra.gamesdk.util;

import android.graphics.Bitmap;

/**
 * Scales pictures to the sizes the server takes (a head is 128x128).
 */
public class SDKBitmapScale {

    public static Bitmap scaleImg(Bitmap bm, int newWidth, int newHeight) {
        // Scaled with filtering to the exact size given; the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }
}
