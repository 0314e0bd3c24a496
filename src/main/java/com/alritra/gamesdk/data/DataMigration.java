package com.alritra.gamesdk.data;

import com.alritra.gamesdk.util.SDKLog;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Brings a Realm of an older schema version up to DataManager's. Version 0 is the first schema,
 * so there is no older one to convert yet; a later version adds its step here.
 */
public class DataMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // Only logs. Schema 0 has no older version, so no data is changed here.
        SDKLog.i("realm schema " + oldVersion + " -> " + newVersion + ": nothing to migrate");
    }
}
