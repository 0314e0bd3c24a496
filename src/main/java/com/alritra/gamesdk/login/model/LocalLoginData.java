/*
 * Builds and stores, through Realm, the record of an account used on this device. All three
 * factories go through create, which stamps time with the current milliseconds. fromOldAccount
 * then overwrites that stamp with the given time and marks oldData. The two server factories leave
 * pwd null. setToken and setTime let a later login refresh the token and move the account in the
 * time order.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * An account kept on this device, keyed by user id; "time" (milliseconds as text) orders the
 * accounts, the newest login first.
 */
public class LocalLoginData extends RealmObject {
    /**
     * As the Realm primary key, the user id cannot belong to two stored records at once.
     */
    @PrimaryKey
    private String id;
    private String phone;
    private String pwd;
    private String token;
    private String time;
    private boolean oldData;

    public static LocalLoginData fromLoginInfo(LoginInfo info) {
        return create(info.userId, info.mobile, null, info.token, false);
    }

    public static LocalLoginData fromServerUserInfo(ServerUserInfo info) {
        return create(info.userId, info.mobile, null, info.token, false);
    }

    /**
     * An account read from the old accounts database.
     */
    public static LocalLoginData fromOldAccount(String id, String phone, String pwd, String token, String time) {
        LocalLoginData data = create(id, phone, pwd, token, true);
        // Replaces the current-time stamp that create just set, so an imported account keeps the
        // time it had in the old database.
        data.time = time;
        return data;
    }

    private static LocalLoginData create(String id, String phone, String pwd, String token, boolean old) {
        LocalLoginData data = new LocalLoginData();
        data.id = id;
        data.phone = phone;
        data.pwd = pwd;
        data.token = token;
        data.oldData = old;
        // Milliseconds written as decimal text; for example, 1234 ms becomes "1234".
        data.time = "" + System.currentTimeMillis();
        return data;
    }

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isOldData() {
        return oldData;
    }
}
