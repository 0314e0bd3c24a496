package com.alritra.gamesdk.login.model.data;

/**
 * The logged-in user, read by Gson from the "result" object of the token login reply.
 */
public class LoginInfo {
    /**
     * Gson leaves each field null when the reply lacks its key.
     */
    public String userId;
    public String userName;
    public String mobile;
    public String appId;
    public String token;
    public String authorCode;
    public String snsId;
    public String snsName;
    public String snsPic;
    public String snsSex;
}
