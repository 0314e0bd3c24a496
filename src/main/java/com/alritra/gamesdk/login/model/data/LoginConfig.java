package com.alritra.gamesdk.login.model.data;

import java.util.List;

/**
 * The login ways of this package, built from the settings by LoginManager.getLocalConfig.
 */
public class LoginConfig {
    /** The login was started from a logout. */
    public boolean single;
    /** Account (password) login is offered. */
    public boolean account;
    /** Local accounts are shown. */
    public boolean local;
    public String forceLogin;
    public String tips;
    public List<SdkInfo> sdks;

    public static class SdkInfo {
        public String name;
        public String label;
        /**
         * Gson leaves this false when an entry has no "force" key.
         */
        public boolean force;
    }
}
