package com.alritra.gamesdk.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input checks of the SDK.
 */
public class SDKValid {
    /**
     * Exactly 11 digits with no prefix or spaces: "12345678901" passes, "+8612345678901" fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean IsValidString(String s) {
        // Strings of only whitespace fail too.
        return !TextUtils.isEmpty(s) && s.trim().length() > 0;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean validatePho(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
