/*
 * Keeps a context passed to init and uses it in initSdk to record the login URL in SystemInfo and
 * start SDKAPI with the game id, client id and URL. init has to run first with a GameActivity,
 * because initSdk casts the stored context to that type.
 */
package com.alritra.libs.game.SNS;

import android.content.Context;

import com.alritra.framework.util.SystemInfo;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.libs.log.Log;
import com.alritra.main.GameActivity;

/**
 * SDK初始化方法类
 */
public class InitSdk {

    static final String TAG         = InitSdk.class.getSimpleName();
    private static Context sContext = null;


    public static void init(Context context) {
        sContext = context;
    }

    /**
     * 功能描述：sdk初始化方法
     */
    public static void initSdk(String loginurl) {

        try {
            Log.d(TAG, "ClientId = " + SystemInfo.getInstance().clientId);
            Log.d(TAG, "LoginUrl = " + loginurl);
            // Set before the cast and the SDK start, so it stays recorded even if a later step
            // throws.
            SystemInfo.getInstance().loginUrl = loginurl;

            // A context that is not a GameActivity throws ClassCastException. That exception, like
            // any other here, is only printed, and initialization stops.
            GameActivity act = (GameActivity) sContext;

            // The returned instance is discarded; the call only makes SDKActionWrapper.getInstance
            // run before SDKAPI.init.
            SDKActionWrapper.getInstance();

            SDKAPI.getIns().init(act,
                                 SystemInfo.getInstance().gameid,
                                 SystemInfo.getInstance().clientId,
                                 loginurl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateServer(String url) {
        SDKAPI.getIns().updateServer(url);
    }

}
