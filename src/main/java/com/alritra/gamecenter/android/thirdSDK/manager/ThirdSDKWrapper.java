package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.ThirdSDK;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.util.SDKLog;

/**
 * Routes THIRD_LOGIN and THIRD_SWITCH_ACCOUNT to the login type the event names. init subscribes
 * once, however often activities are created.
 */
public class ThirdSDKWrapper {
    private static ThirdSDKWrapper ins = null;
    private boolean subscribed = false;

    public static ThirdSDKWrapper get() {
        if (ins == null) {
            ins = new ThirdSDKWrapper();
        }
        return ins;
    }

    public void init() {
        if (subscribed) {
            return;
        }
        subscribed = true;
        EventBus.subscribe("THIRD_LOGIN", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login data) {
                ThirdSDK sdk = ThirdSDKManager.getIns().getSDK(data.sdkName);
                if (sdk != null) {
                    sdk.login(data.context, data.login);
                } else {
                    SDKLog.e("THIRD_LOGIN: no login type " + data.sdkName);
                }
            }
        });
        EventBus.subscribe("THIRD_SWITCH_ACCOUNT", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login data) {
                ThirdSDK sdk = ThirdSDKManager.getIns().getSDK(data.sdkName);
                if (sdk != null) {
                    sdk.switchAccount(data.login);
                } else {
                    SDKLog.e("THIRD_SWITCH_ACCOUNT: no login type " + data.sdkName);
                }
            }
        });
    }
}
