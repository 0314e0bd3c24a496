package com.alritra.gamesdk.login.model.data;

/**
 * One account of the login reply's "bindList": another account bound to the same mobile.
 */
public class ServerUserInfo {
    public String userId;
    public String userName;
    public String mobile;
    /**
     * With it, fromServerUserInfo can store the account directly.
     */
    public String token;
}
