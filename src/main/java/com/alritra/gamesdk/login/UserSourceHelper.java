package com.alritra.gamesdk.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.alritra.gamesdk.api.SDKWrapper;

/**
 * Remembers, per user id, the login type that logged the account in on this device. An account
 * without a mobile is listed among the local accounts only when it has such a record; the others
 * (old or server-listed accounts with no mobile) stay hidden.
 */
public class UserSourceHelper {
    /**
     * The preferences file name. Renaming it drops every record and hides all accounts that have
     * no mobile.
     */
    private static final String PREFS = "alritra_user_source";

    private static SharedPreferences prefs() {
        return SDKWrapper.getInstance().getAct().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The edit that records the account's login type; the caller commits it. A type never stored
     * (null) is kept as "", so the account still counts as logged in here.
     */
    public static SharedPreferences.Editor write(String userId, String loginType) {
        return prefs().edit().putString(userId, loginType == null ? "" : loginType);
    }

    public static boolean visible(String userId) {
        // Only the presence of the key counts, so an entry stored as "" still makes the account
        // visible.
        return prefs().contains(userId);
    }
}
