package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.ThirdSDK;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.v3.LoginManagerV3;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The login types this package holds, with their labels, and the package's settings strings. The
 * built-in types are the SDK's own logins; "alritra_login_sdk" names the types the package offers
 * (comma-separated, "name_suffix" entries keep the name). No third-party SDK ships in this package,
 * so the lifecycle calls meant for them find none.
 */
public class ThirdSDKManager {
    private static ThirdSDKManager ins = null;
    private Context context = null;
    /**
     * LinkedHashMap keeps registration order, which getAllLoginTypes returns: tyGuest, tyAccount,
     * tyOneKey, tyId, tyOld.
     */
    private final Map<String, ThirdSDK> sdks = new LinkedHashMap<>();
    private final Map<String, String> labels = new HashMap<>();

    public static ThirdSDKManager getIns() {
        if (ins == null) {
            ins = new ThirdSDKManager();
        }
        return ins;
    }

    private ThirdSDKManager() {
        register(new ThirdSDK("tyGuest") {
            @Override
            protected void onLogin(Context ctx) {
                LoginManager.getInstance().guestLogin(ctx, "");
            }
        }, "游客登录");
        register(new ThirdSDK("tyAccount") {
            @Override
            protected void onLogin(Context ctx) {
                LoginManagerV3.getInstance().tyAccount();
            }
        }, "手机号登录");
        register(new ThirdSDK("tyOneKey") {
            @Override
            protected void onLogin(Context ctx) {
                LoginManager.getInstance().onekeyLogin(ctx);
            }
        }, "一键登录");
        register(new ThirdSDK("tyId") {
            @Override
            protected void onLogin(Context ctx) {
                LoginManager.getInstance().loginByLocalData(ctx);
            }
        }, "账号登录");
        register(new ThirdSDK("tyOld") {
            @Override
            protected void onLogin(Context ctx) {
                LoginManager.getInstance().showLocalAccount(ctx);
            }
        }, "历史账号登录");
    }

    private void register(ThirdSDK sdk, String label) {
        // Registering a name twice replaces both the type and its label.
        sdks.put(sdk.getName(), sdk);
        labels.put(sdk.getName(), label);
    }

    /**
     * The settings string of that name, "" when the package has none.
     */
    public static String getString(String name) {
        // Falls back to the current activity until init or onActCreate sets context. With neither,
        // the answer is "".
        Context ctx = getIns().context != null ? getIns().context : SDKWrapper.getInstance().getAct();
        String value = ctx == null ? null : ResourceUtil.getString(ctx, name);
        return value == null ? "" : value;
    }

    public void init(Application application) {
        context = application;
    }

    public void onActCreate(Activity act) {
        if (context == null) {
            // Only the application context is kept. init always sets it; onActCreate fills it only
            // while it is still unset.
            context = act.getApplicationContext();
        }
    }

    public ThirdSDK getSDK(String name) {
        return name == null ? null : sdks.get(name);
    }

    public boolean validateLoginType(String type) {
        return getSDK(type) != null;
    }

    public void putLoginLabel(String name, String label) {
        // A null or empty label keeps the label already registered.
        if (!TextUtils.isEmpty(label)) {
            labels.put(name, label);
        }
    }

    public String getSDKLabel(String name) {
        return labels.get(name);
    }

    /**
     * The login types the package offers ("alritra_login_sdk").
     */
    public List<String> getSdkNames() {
        List<String> names = new ArrayList<>();
        for (String entry : getString("alritra_login_sdk").split(",")) {
            if (!TextUtils.isEmpty(entry.trim())) {
                // Only the part before the first "_" is kept, so "tyGuest_2" gives "tyGuest". An
                // empty setting gives an empty list. The names are not checked against the
                // registered types.
                names.add(entry.trim().split("_")[0]);
            }
        }
        return names;
    }

    /**
     * Every login type registered in the package.
     */
    public List<String> getAllLoginTypes() {
        return new ArrayList<>(sdks.keySet());
    }

    public boolean onPluginCreate(Application app) {
        // No plugin is created here, so this answers false.
        return false;
    }

    public void onAttachBaseContext(Context base, Application app) {
        SDKLog.i("attach base context: no third SDK to tell");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        SDKLog.i("configuration changed: no third SDK to tell");
    }

    public void onDestory() {
        SDKLog.i("destroy: no third SDK to release");
    }
}
