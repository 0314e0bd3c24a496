package com.alritra.gamesdk.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.model.LocalLoginData;

import java.util.ArrayList;

/**
 * The accounts database of earlier SDK versions (SQLite, on shared storage so every game of the
 * platform sees it): table accounts(id, phone, pwd, token, time). It is only read; LocalDataManager
 * merges its accounts into the Realm store.
 */
public class AlriTraDB extends SQLiteOpenHelper {
    private static final String TABLE = "accounts";
    /**
     * Built lazily by getDB and kept for the process, so the file is opened through one helper
     * only.
     */
    private static AlriTraDB db = null;

    private AlriTraDB(Context ctx, String path) {
        // The helper is at version 1 and only creates the table when the file has none.
        super(ctx, path, null, 1);
    }

    public static synchronized AlriTraDB getDB() {
        if (db == null) {
            // SDKWrapper must hold an activity before the first call. Later calls reuse whatever
            // context the first one had.
            Context ctx = SDKWrapper.getInstance().getAct();
            db = new AlriTraDB(ctx, SDKWrapper.getInstance().getDBFilePathOld(ctx));
        }
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS leaves the table of a file written by an earlier SDK untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (id TEXT PRIMARY KEY, phone TEXT, pwd TEXT, token TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Every old account, newest first; none when the database cannot be opened.
     */
    public ArrayList<LocalLoginData> getOldAll() {
        ArrayList<LocalLoginData> list = new ArrayList<>();
        try {
            Cursor c = getReadableDatabase().query(TABLE, new String[]{"id", "phone", "pwd", "token", "time"},
                    null, null, null, null, "time DESC");
            try {
                while (c.moveToNext()) {
                    list.add(LocalLoginData.fromOldAccount(c.getString(0), c.getString(1), c.getString(2),
                            c.getString(3), c.getString(4)));
                }
            } finally {
                c.close();
            }
        } catch (SQLiteException e) {
            SDKLog.e("old accounts unreadable: " + e.getMessage(), e);
        }
        return list;
    }
}
