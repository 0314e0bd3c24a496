package com.alritra.gamesdk.data;

import com.alritra.gamesdk.login.model.LocalLoginData;

import io.realm.annotations.RealmModule;

/**
 * The classes the SDK's Realm (DataManager) holds.
 */
@RealmModule(classes = {LocalLoginData.class})
public class DataModules {
}
