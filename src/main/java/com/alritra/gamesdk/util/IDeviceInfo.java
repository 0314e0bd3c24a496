package com.alritra.gamesdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device's unique id as the server groups devices by it: the MD5 of the Android id and the
 * hardware names, the same for every app of the platform on one device.
 */
public class IDeviceInfo {
    private static final String VERSION = "1";

    public static String getUniqueDeviceID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null Android id is hashed as "null". Changing the inputs or separators changes every
        // id, which is what the version string marks.
        return MD5Util.MD5(androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.BOARD);
    }

    /**
     * The version of the rule getUniqueDeviceID follows.
     */
    public static String getUniqueDeviceIDVersion() {
        return VERSION;
    }
}
