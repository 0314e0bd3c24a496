package com.alritra.gamesdk.util;

import android.content.Context;

/**
 * Looks resources up by name in the application's own package.
 */
public class ResourceUtil {

    /**
     * The string resource of that name, or null when the package has none.
     */
    public static String getString(Context ctx, String name) {
        int id = ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
        // getIdentifier returns 0 for an unknown name, and getString(0) would throw, hence the
        // check.
        return id == 0 ? null : ctx.getString(id);
    }
}
