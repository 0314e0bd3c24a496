package com.alritra.gamecenter.android.thirdSDK;

import android.content.Context;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LoginManager;

/**
 * A login type of the package, known by its name (tyGuest, tyAccount, ...). The result of its
 * login reaches the listener through SDKCallBacks; switching the account of a built-in type goes
 * through the SDK's own switch (LoginManager.switchAlritra).
 */
public abstract class ThirdSDK {
    private final String name;

    protected ThirdSDK(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The base answers true for every type. No type registered here overrides it.
     */
    public boolean isLogin() {
        return true;
    }

    public void login(SDKCallBack.Login listener) {
        login(SDKWrapper.getInstance().getAct(), listener);
    }

    public void login(Context context, SDKCallBack.Login listener) {
        // The listener is added before onLogin runs, so a result reported at once still reaches
        // it.
        SDKCallBacks.getIns().addLoginListener(listener);
        // A null context falls back to the SDK's current activity.
        onLogin(context != null ? context : SDKWrapper.getInstance().getAct());
    }

    public void switchAccount(SDKCallBack.Login listener) {
        SDKCallBacks.getIns().addLoginListener(listener);
        LoginManager.getInstance().switchAlritra();
    }

    protected abstract void onLogin(Context context);
}
