package com.alritra.gamesdk.event.data;

import android.content.Context;

import com.alritra.gamesdk.api.SDKCallBack;

/**
 * Data of the login-side events (THIRD_LOGIN, THIRD_SWITCH_ACCOUNT, THIRD_EXTEND_INTERFACE,
 * THIRD_SDK_EXIT): the SDK they go to and the callback that hears the answer.
 */
public class LoginEventData {

    /**
     * Public fields with no checks; each handler reads the fields its event uses.
     */
    public static class Login {
        public String sdkName;
        public Context context;
        public SDKCallBack.Login login;
        public String thirdExtendInfo;
        public SDKCallBack.Extend extend;
        public SDKCallBack.Exit exit;
    }
}
