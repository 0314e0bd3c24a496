package com.alritra.gamesdk.util;

import android.content.Context;

/**
 * Loads pictures (heads) off the UI thread into a memory cache; a picture that cannot be loaded
 * shows the default image given to init.
 */
public class AsyncImageLoader {
    private static AsyncImageLoader ins = null;
    private Context context = null;
    private int defaultImageId = 0;

    /**
     * Not synchronized: first calls from two threads can make two loaders.
     */
    public static AsyncImageLoader getInstance() {
        if (ins == null) {
            ins = new AsyncImageLoader();
        }
        return ins;
    }

    /**
     * @param defaultImage name of the drawable shown in place of a picture not (yet) loaded
     */
    public void init(Context ctx, String defaultImage) {
        context = ctx.getApplicationContext();
        // getIdentifier returns 0 when no drawable has that name, and the log line shows that id.
        defaultImageId = context.getResources().getIdentifier(defaultImage, "drawable", context.getPackageName());
        SDKLog.i("image loader ready, default image " + defaultImage + ":" + defaultImageId);
    }
}
