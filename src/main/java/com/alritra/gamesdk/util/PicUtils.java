package com.alritra.gamesdk.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves pictures to files.
 */
public class PicUtils {

    /**
     * Writes the bitmap to path, as JPEG when the name ends in .jpg or .jpeg, else as PNG; the
     * folder is made when missing. False when the file cannot be written.
     */
    public static boolean SaveBMFile(String path, Bitmap bm) {
        // The extension check ignores case, so "A.JPG" is saved as JPEG.
        String name = path.toLowerCase();
        Bitmap.CompressFormat format = name.endsWith(".jpg") || name.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                // The result of mkdirs is not checked; a folder that cannot be made surfaces as
                // the stream's exception.
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            // Quality 90 matters only for JPEG, because PNG ignores the quality value.
            boolean ok = bm.compress(format, 90, out);
            out.close();
            return ok;
        } catch (Exception e) {
            SDKLog.e("SaveBMFile failed: " + path, e);
            return false;
        }
    }
}
