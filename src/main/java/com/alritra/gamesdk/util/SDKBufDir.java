package com.alritra.gamesdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The SDK's folders on shared storage, so that the games of the platform on one device share
 * their accounts.
 */
public class SDKBufDir {
    private static final String ACCOUNT_DIR = ".alritra";

    /**
     * The folder of that name on shared storage, created if missing.
     */
    public static String GetBufDir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        // The result of mkdirs is ignored; without storage access the path comes back even if the
        // folder does not exist.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The folder of the account database shared by every app id.
     */
    public static String GetAccountDBFile(Context ctx) {
        return GetBufDir(ACCOUNT_DIR + File.separator + "db");
    }

    /**
     * The folder of the account database of one app id.
     */
    public static String GetAccountDBFile(Context ctx, String appId) {
        // "db_" plus the app id: appId "1001" gives .alritra/db_1001.
        return GetBufDir(ACCOUNT_DIR + File.separator + "db_" + appId);
    }

    /**
     * The file of the account database of earlier SDK versions.
     */
    public static String GetOldAccountDBFile(Context ctx) {
        // Only the .alritra folder is created, not the file itself.
        return GetBufDir(ACCOUNT_DIR) + File.separator + "account.db";
    }

    /**
     * The file's text (UTF-8), null if it cannot be read.
     */
    public static String readFile(String path) {
        try {
            // Reads the whole file into memory. java.nio.file needs API level 26 on Android.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            SDKLog.e(e.getMessage(), e);
            return null;
        }
    }
}
