package com.alritra.gamesdk.login.model.data;

import com.alritra.gamesdk.login.model.LocalLoginData;

import java.io.Serializable;

/**
 * A detached copy of a stored account, safe to keep in memory, pass in intents and write as JSON.
 */
public class LocalLoginDataWrapper implements Serializable {
    private String id;
    private String phone;
    private String pwd;
    private String token;
    private String time;
    private boolean oldData;

    /**
     * Copies every field out of the stored object, so call this while that object is still valid.
     * Afterwards the wrapper no longer depends on it.
     */
    public void read(LocalLoginData data) {
        id = data.getId();
        phone = data.getPhone();
        pwd = data.getPwd();
        token = data.getToken();
        time = data.getTime();
        oldData = data.isOldData();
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

    public String getTime() {
        return time;
    }

    /** The account came from the old accounts database (AlriTraDB). */
    public boolean isOldData() {
        return oldData;
    }
}
