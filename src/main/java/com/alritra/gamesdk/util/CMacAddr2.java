package com.alritra.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alritra.gamesdk.api.SDKWrapper;

import java.util.UUID;

/**
 * A random (version 4) UUID made on the first call and kept in the app's preferences, so the
 * install keeps one id.
 */
public class CMacAddr2 {
    private static final String PREFS = "alritra_device";
    private static final String KEY_UUID = "uuid_v4";
    private static CMacAddr2 ins = null;
    private String uuid = null;

    public static synchronized CMacAddr2 getins() {
        if (ins == null) {
            ins = new CMacAddr2();
        }
        return ins;
    }

    /**
     * Cached in memory after the first read, so the preferences are read once per process.
     */
    public synchronized String getUuid() {
        if (uuid == null) {
            SharedPreferences sp = SDKWrapper.getInstance().getAct().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            uuid = sp.getString(KEY_UUID, null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                // commit writes synchronously before returning, so the id survives a crash right
                // after. Clearing app data makes a new one.
                sp.edit().putString(KEY_UUID, uuid).commit();
            }
        }
        return uuid;
    }
}
