package com.alritra.gamesdk.login.v3;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.activity.AlriTraLoginAct;

/**
 * The account login flow of SDK v3.
 */
public class LoginManagerV3 {
    private static LoginManagerV3 ins = null;

    public static LoginManagerV3 getInstance() {
        // Created on the first call; after that getInstance always returns the same object.
        if (ins == null) {
            ins = new LoginManagerV3();
        }
        return ins;
    }

    /**
     * Opens the account (mobile and SMS code) login, for the last local account if there is one.
     */
    public void tyAccount() {
        // Starts the activity from the SDK's current activity with the last local account.
        AlriTraLoginAct.start(SDKWrapper.getInstance().getAct(), LocalDataManager.getIns().getLastLoginInfo());
    }
}
