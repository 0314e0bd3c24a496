/*
 * Drives the SDK login flow. It picks a login route from local config and the last saved login
 * type, runs guest, token or third-party logins, and reports each outcome through the shared login
 * listener. The singleton keeps the latest LoginResult, which logout, switchAlritra and the V3
 * helpers read. Network calls come from LoginNetMsgCenter as RxJava observables. Guest and
 * old-account logins both end in loginByToken, whose reply goes to parseLoginResult; that method
 * stores the login on code 0 and otherwise routes to password reset, old-account recovery or
 * loginFailed. The last login type is kept in the app's SharedPreferences under "login_type".
 */
package com.alritra.gamesdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.activity.AlriTraBindMobAct;
import com.alritra.gamesdk.login.activity.AlriTraLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraLogoutAct;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraPwdLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.model.LoginConfigResult;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.SMSConfigResult;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.model.data.SMSConfigInfo;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.login.network.QuerySMSSend;
import com.alritra.gamesdk.login.v3.LoginManagerV3;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SMSSender;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginManager {

    /**
     * Separator between an SDK name and a suffix in "alritra_login_sdk" entries; only the part
     * before the first "_" is kept as the SDK name.
     */
    private static final String LOGIN_TYPE_SPLIT = "_";
    /**
     * The single shared instance, created by the first getInstance call.
     */
    private static LoginManager loginManager = null;

    /**
     * Set by init; configLoginWay dereferences this field, so init has to run before it. Other
     * methods call LoginNetMsgCenter.getInstance directly instead.
     */
    private LoginNetMsgCenter netMsgCenter = null;

    /**
     * Replaced by every parseLoginResult and parseLoginResultForV3 call, even when the reply code
     * is not 0, and set to null by logout. logout and switchAlritra treat null as not logged in.
     */
    private LoginResult loginResult = null;   // 保存单次登陆返回的登陆信息

    /**
     * Handed to LocalDataManager.logout. Whatever result code it receives, it clears the wrapper's
     * login info, overwrites the saved login type with an empty string, and reports listener code
     * 4 with no data.
     */
    private SDKCallBack.Base logoutDataCleanCallback = new SDKCallBack.Base() {

        @Override
        public void callback(int resultCode) {
            SDKWrapper.getInstance().clearLoginInfo();
            LoginManager.this.saveLoginType("");
            SDKCallBacks.getIns().getLoginListener().callback(4, null);
        }
    };

    /***********************************************************************************************
     *                 @Description 可用方法
     **********************************************************************************************/

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public static LoginManager getInstance() {
        if (loginManager == null) {
            loginManager = new LoginManager();
        }
        return loginManager;
    }

    /**
     * Local storage is initialised before the network center; configLoginWay depends on the
     * netMsgCenter field set here.
     */
    public void init() {
        LocalDataManager.getIns().init();
        netMsgCenter = LoginNetMsgCenter.getInstance();
        netMsgCenter.init();
    }

    public void login(Context activity) {
        login(activity, false);
    }

    /**
     * isFromLogout is stored as config.single, and the config is published to SDKWrapper before
     * routing, so switchAccount can read it back later through getLoginConfig.
     */
    public void login(Context activity, boolean isFromLogout) {
        LoginConfig config = getLocalConfig();

        config.single = isFromLogout;

        // save config | activity
        SDKWrapper.getInstance().setLoginConfig(config);

        configLogin(activity, config);
    }

    /**
     * Chooses the route in priority order: a forced SDK from config first, then the last saved
     * type if ThirdSDKManager accepts it, and guest login only when nothing was saved at all.
     */
    private void configLogin(Context activity, LoginConfig config) {
        // 存储告知ThirdSDKManager多条登陆配置信息
        if (config.sdks != null && config.sdks.size() > 0) {
            // Every configured SDK's label is registered with ThirdSDKManager before any login is
            // attempted.
            int size = config.sdks.size();
            for (int i = 0; i < size; i++) {
                LoginConfig.SdkInfo sdk = config.sdks.get(i);
                ThirdSDKManager.getIns().putLoginLabel(sdk.name, sdk.label);
            }
        }

        // 首先检测是否存在强制使用的登陆方式
        if (!TextUtils.isEmpty(config.forceLogin)) {
            thirdLogin(activity, config.forceLogin);
        } else {
            // 非强制登陆
            String last = getLastLoginType();
            // Built-in types go through tyAutoLogin, which checks for stored accounts first; any
            // other accepted type is treated as a third-party SDK name. The comparison ignores
            // case, so "TYGUEST" matches as well.
            if (ThirdSDKManager.getIns().validateLoginType(last)) {
                // 检测登陆方式是否属于内置的游戏ID和密码方式
                if (last.equalsIgnoreCase("tyAccount") ||
                        last.equalsIgnoreCase("tyGuest") ||
                        last.equalsIgnoreCase("tyOneKey") ||
                        last.equalsIgnoreCase("tyId") ||
                        last.equalsIgnoreCase("tyOld"))
                {
                    tyAutoLogin();
                } else {
                    thirdLogin(activity, last);
                }
            } else {
                // 本地未存储登陆方式历史信息
                if (last != null) {
                    // A saved value that ThirdSDKManager rejects fails with code -1 rather than
                    // falling back; only a missing value (null) leads to guestLogin.
                    loginFailed("本地记录中上次使用的登录方式（" + last + "）无效");
                } else {
                    // 未拿到本地缓存的值，默认游客模式
                    guestLogin(activity, "");
                }
            }
        }
    }

    /**
     * Builds a fresh LoginConfig from SDKWrapper string data on every call; nothing is cached
     * here.
     */
    public LoginConfig getLocalConfig() {
        LoginConfig config = new LoginConfig();

        String loginSDK = SDKWrapper.getInstance().getStringData("alritra_login_sdk");
        String hideLocalAccount = SDKWrapper.getInstance().getStringData("hideLocalAccount");
        String forceLoginSDK = SDKWrapper.getInstance().getForceLoginSDKName();
        String tips = SDKWrapper.getInstance().getStringData("alritra_login_tips");
        String alritra_passwd_login = SDKWrapper.getInstance().getStringData("alritra_passwd_login");

        // An explicit "true" or "false" in alritra_passwd_login wins. Otherwise account login is off
        // for CP builds and on for all others.
        if (alritra_passwd_login != null && alritra_passwd_login.equals("true")) {
            config.account = true;
        } else if (alritra_passwd_login != null && alritra_passwd_login.equals("false")) {
            config.account = false;
        } else if(SDKWrapper.getInstance().isForCP()){
            config.account = false;
        } else {
            config.account = true;
        }

        // Only the exact string "true" hides local accounts; any other value leaves config.local
        // true.
        if (hideLocalAccount.equals("true")) {
            config.local = false;
        } else {
            config.local = true;
        }

        if (!TextUtils.isEmpty(forceLoginSDK)) {
            config.forceLogin = forceLoginSDK;
        }
        if (!TextUtils.isEmpty(tips)) {
            config.tips = tips;
        }

        // "alritra_login_sdk" is a comma-separated list. For example "abc_2,xyz" yields the SDK
        // names "abc" and "xyz".
        if (!TextUtils.isEmpty(loginSDK)) {
            String[] sdks = loginSDK.split(",");
            config.sdks = new ArrayList<>();

            for (String name : sdks) {
                LoginConfig.SdkInfo sdk = new LoginConfig.SdkInfo();
                // Only the text before the first separator is kept, so "abc_2_x" also becomes
                // "abc". Names are not trimmed, so "abc, xyz" yields " xyz", and duplicate names
                // stay as separate entries.
                if (name.contains(LOGIN_TYPE_SPLIT)) {
                    sdk.name = name.split(LOGIN_TYPE_SPLIT)[0];
                } else {
                    sdk.name = name;
                }

                // Every listed SDK must have a label in ThirdSDKManager. A single missing label
                // aborts the whole config with a NullPointerException, which propagates out of
                // login.
                sdk.label = ThirdSDKManager.getIns().getSDKLabel(sdk.name);
                if (TextUtils.isEmpty(sdk.label)) {
                    throw new NullPointerException("sdk:" + sdk.name + ".label == null");
                }

                // Entries built here are never marked forced; forcing comes only from
                // config.forceLogin.
                sdk.force = false;
                config.sdks.add(sdk);
            }
        }

        return config;
    }

    /**
     * Asks the server which login ways to offer for the SDKs in this build. Names are joined with
     * commas and the trailing comma is dropped, so ["a","b"] sends "a,b", while a null or empty
     * list sends "". The JSON reply is parsed into LoginConfigResult only once a caller
     * subscribes.
     */
    public Observable<LoginConfigResult> configLoginWay(Context activity) {
        StringBuilder sdkNames = new StringBuilder("");

        List<String> supportSDKs = ThirdSDKManager.getIns().getSdkNames();

        if (supportSDKs != null && supportSDKs.size() > 0) {
            for (String name : supportSDKs) {
                sdkNames.append(name).append(",");
            }
            sdkNames.deleteCharAt(sdkNames.lastIndexOf(","));
        }

        return netMsgCenter.configLoginWay(activity, sdkNames.toString())
                .map(new Func1<JSONObject, LoginConfigResult>() {
                    @Override
                    public LoginConfigResult call(JSONObject jsonObject) {
                        return new LoginConfigResult().parse(jsonObject);
                    }
                });
    }
    /***********************************************************************************************
     *                 @Description 事件处理
     **********************************************************************************************/

    private void tyAutoLogin() {
        // Reads every stored LocalLoginData row on an io thread and delivers a list, or null when
        // there are none, on the main thread. The list is built before the Realm is closed, and
        // onNext only checks whether it is non-empty; alritraLogin later reads the stored account
        // through LocalDataManager.
        Observable.create(new Observable.OnSubscribe<ArrayList<LocalLoginData>>() {
            @Override
            public void call(Subscriber<? super ArrayList<LocalLoginData>> subscriber) {
                Realm realm = Realm.getDefaultInstance();
                RealmResults<LocalLoginData> datas = realm.allObjects(LocalLoginData.class);
                datas.load();
                if (datas.size() > 0) {
                    subscriber.onNext(new ArrayList<>(datas));
                } else {
                    subscriber.onNext(null);
                }
                realm.close();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<LocalLoginData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure while reading the database falls back to the V3 account flow
                        // instead of reporting a login failure.
                        SDKLog.e(e.getLocalizedMessage(), e);
                        LoginManagerV3.getInstance().tyAccount();
                    }

                    @Override
                    public void onNext(ArrayList<LocalLoginData> datas) {
                        // With stored accounts, alritraLogin chooses the type and logs in with the
                        // last saved token. Without any, isForCP builds report failure with code
                        // -1, and other builds open the V3 account flow.
                        if (datas != null && datas.size() > 0) {
                            LoginManager.this.alritraLogin(SDKWrapper.getInstance().getAct());
                        } else {
                            if(SDKWrapper.getInstance().isForCP()){
                                loginFailed("无本地数据，自动登录失败");
                            }else{
                                LoginManagerV3.getInstance().tyAccount();
                            }
                        }
                    }
                });
    }

    /***********************************************************************************************
     *                 @Description 具体处理逻辑
     **********************************************************************************************/

    public boolean thirdLogin(Context activity, String type) {
        // The type is saved as the last login type only when it is valid, and then it is handed
        // off through the "THIRD_LOGIN" event with the login listener and context. This method
        // reports nothing to the listener itself; the return value says only whether the type was
        // valid.
        boolean valid = ThirdSDKManager.getIns().validateLoginType(type);
        if (valid) {
            saveLoginType(type);   // 更新登录类型
            LoginEventData.Login eventData = new LoginEventData.Login();
            eventData.login = SDKCallBacks.getIns().getLoginListener();
            eventData.sdkName = type;
            eventData.context = activity;
            EventBus.publish("THIRD_LOGIN", eventData);
            SDKLog.i("third SDK Login:[" + type + "]");
        } else {
            SDKLog.e("本包不存在SDK:" + type);
        }
        return valid;
    }

    /**
     * 跳转到绑定手机界面
     */
    public void showBindActivity() {
        // Defaults to showMobile true with no user id.
        showBindActivity(true, null);
    }

    public void showBindActivity(boolean showMobile, String userId) {
        AlriTraBindMobAct.start(SDKWrapper.getInstance().getAct(), showMobile, userId);
    }

    public void logout() {
        // A missing result, missing loginInfo or non-zero code all count as not logged in. This is
        // reported through loginFailed with code 7, which light mode maps to callback code 4.
        if (loginResult == null || loginResult.loginInfo == null || loginResult.getCode() != 0) {
            SDKToast.Toast("账号未登录!");
            loginFailed(7, "账号未登录!");
            return;
        }

        // The in-memory result is cleared before local cleanup starts, so a second logout during
        // cleanup already sees no login. Listener notification happens in logoutDataCleanCallback.
        loginResult = null;

        LocalDataManager.getIns().logout(logoutDataCleanCallback);
    }

    public void switchAccount() {
        SDKLog.i("switchAccount()");
        // The account to switch is taken from the forced SDK in the stored config first, then from
        // the last saved type. If neither is valid, the built-in account switch runs.
        LoginConfig config = SDKWrapper.getInstance().getLoginConfig();
        if (config != null) {
            String lastType = config.forceLogin;
            if (!ThirdSDKManager.getIns().validateLoginType(lastType)) {
                lastType = getLastLoginType();
            }
            if (!ThirdSDKManager.getIns().validateLoginType(lastType)) {
                switchAlritra();
            } else {
                switchAccount(lastType);
            }
        } else {
            // 无配置数据时仅简洁模式支持切换登录
            if (SDKWrapper.getInstance().isLightMode()) {
                // Without a stored config, only the last saved type is tried, and an invalid one
                // fails with code -1.
                String sdk = getLastLoginType();
                if (ThirdSDKManager.getIns().validateLoginType(sdk)) {
                    switchAccount(sdk);
                } else {
                    loginFailed("登录方式错误:[" + sdk + "]");
                }
            } else {
                loginFailed("登录配置异常");
            }
        }
    }

    private void switchAccount(String sdkName) {
        // Works like thirdLogin, but it publishes "THIRD_SWITCH_ACCOUNT" without a context and
        // leaves the saved login type unchanged.
        SDKLog.i("switchAccount(" + sdkName + ")");
        LoginEventData.Login eventData = new LoginEventData.Login();
        eventData.login = SDKCallBacks.getIns().getLoginListener();
        eventData.sdkName = sdkName;
        EventBus.publish("THIRD_SWITCH_ACCOUNT", eventData);
        SDKLog.i("switchAccount end:[" + sdkName + "]");
    }

    public void switchAlritra() {

        SDKLog.i("switchAlritra");
        // 切换途游帐号
        //      1 首先检测内存是否保存了user信息
        if (loginResult == null || loginResult.loginInfo == null) {
            // 跳转到切换账号界面
            AlriTraSwitchAccount.start(SDKWrapper.getInstance().getAct());
        } else {
            //      2 内存中保存了user信息
            //          2.1 再检测本地是否有记录
            if (LocalDataManager.getIns().getLocalList() == null || LocalDataManager.getIns().getLocalList().size() <= 0) {
                // Reported with code -1, which also closes all SDK activities.
                loginFailed("无本地数据，切换途游账号失败");
            } else {

                if (LocalDataManager.getIns().getLocalList().size() == 1) {
                    //              2.1.1 本地只有1条记录，判断内存中的账号是否有mobile
                    LocalLoginDataWrapper wrapper = LocalDataManager.getIns().getLocalList().get(0);
                    if (TextUtils.isEmpty(loginResult.loginInfo.mobile)) {
                        // 需强制绑定
                        showBindActivity(true, loginResult.loginInfo.userId);
                    } else {
                        // 弹出对话框提供切换
                        AlriTraLogoutAct.start(SDKWrapper.getInstance().getAct(), wrapper);
                    }
                } else {
                    //              2.1.2 本地有超过1条,弹出对话框选择要登录的账号
                    AlriTraSwitchAccount.start(SDKWrapper.getInstance().getAct());
                }

            }
        }
    }


    /**
     * For V3 callers the manual bind screen opens directly, with showMobile false and the given
     * id. Other callers are notified through the "NET_ONEKEY_BIND_FAILED" event carrying the id.
     */
    public void onekeyBindFailed(String id, boolean isV3) {
        // 一键绑定失败:转为使用手动绑定流程
        SDKToast.Toast("一键绑定失败!");
        if (isV3) {
            showBindActivity(false, id);
        } else {
            EventBus.publish("NET_ONEKEY_BIND_FAILED", id);
        }
    }


    /**
     * In light mode with a saved token, a token login is tried first. A network error that
     * SDKWrapper handles ends in loginFailed(6). Any other error, or a reply whose code is not 0,
     * opens the mobile login screen with dataWrapper. Without light mode or a token, the screen
     * opens straight away.
     */
    public void showMobileLogin(final LocalLoginDataWrapper dataWrapper) {
        // 简洁模式下先尝试使用本地记录的token登录
        if (SDKWrapper.getInstance().isLightMode()) {
            final LocalLoginDataWrapper data = LocalDataManager.getIns().getLastLoginInfo();
            if (data != null && !TextUtils.isEmpty(data.getToken())) {
                getTokenLoginObservable(SDKWrapper.getInstance().getAct(), data.getToken())
                        .subscribe(new Subscriber<JSONObject>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (SDKWrapper.getInstance().handledNetworkError(e)) {
                                    LoginManager.this.loginFailed(6);
                                } else {
                                    AlriTraLoginAct.start(SDKWrapper.getInstance().getAct(), dataWrapper);
                                }
                            }

                            @Override
                            public void onNext(JSONObject jsonObject) {
                                SDKLog.i("JSON", jsonObject.toString());
                                LoginResult result = new LoginResult().parse(jsonObject);
                                if (result.getCode() == 0) {
                                    // The reply is parsed a second time by parseLoginResult, which
                                    // stores it, reports success and closes the SDK activities.
                                    LoginManager.this.parseLoginResult(SDKWrapper.getInstance().getAct(), jsonObject.toString(), data.getToken());
                                } else {
                                    SDKToast.Toast(result.getInfo());
                                    AlriTraLoginAct.start(SDKWrapper.getInstance().getAct(), dataWrapper);
                                }
                            }
                        });
            } else {
                AlriTraLoginAct.start(SDKWrapper.getInstance().getAct(), dataWrapper);
            }
        } else {
            AlriTraLoginAct.start(SDKWrapper.getInstance().getAct(), dataWrapper);
        }
    }

    public void showMobileLoginWithOutPwd(Context activity) {
        AlriTraLoginAct.start(activity, true);
    }

    public void showPwdLogin(Context act, LocalLoginDataWrapper dataWrapper) {
        AlriTraPwdLoginAct.start(act, dataWrapper);
    }

    // 【信息和本地token获取部分】

    /**
     * 储存当前使用的登录方式
     *
     * @param loginType 登录方式，如 tyGuest、tyAccount、tyOneKey、tyId、tyOld 或三方SDK名称
     */
    public void saveLoginType(String loginType) {
        // Uses the preferences file named after the app package, the same file getLastLoginType
        // reads. commit writes synchronously on the calling thread, so the value is on disk before
        // the caller continues.
        Context act = SDKWrapper.getInstance().getAct();
        SharedPreferences sharedPreferences = act.getSharedPreferences(act.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("login_type", loginType);
        editor.commit();
    }

    public String getLastLoginType() {
        Context act = SDKWrapper.getInstance().getAct();
        SharedPreferences sharedPreferences = act.getSharedPreferences(act.getPackageName(), Context.MODE_PRIVATE);
        // Returns null only when nothing was ever saved. After logout the stored value is an empty
        // string, and configLogin falls back to guest login only on null.
        return sharedPreferences.getString("login_type", null);
    }

    /**
     * 使用单点登陆
     */
    public void singleLogin() {
        // Marks the session as single login, reports listener code 3 with an empty string, and
        // then closes all SDK activities.
        saveLoginType("tySingle");
        SDKCallBacks.getIns().getLoginListener().callback(3, "");
        ActivityStack.getInstance().finishAll();
    }

    public void alritraLogin(Context act) {
        // Decides the type for a stored-account login. Without "tyGuestPro" in the build, the type
        // becomes "tyOneKey" if that was last used and "tyId" otherwise; for example, a last type
        // of "tyAccount" is saved as "tyId". With "tyGuestPro", a different last type that the
        // build lists (case-sensitive match) goes through SDKAPI.thirdLogin; anything else is
        // saved as "tyGuestPro". The local branches log in through loginByLocalData, and a null
        // SDK list fails with code -1.
        List<String> supportSDKs = ThirdSDKManager.getIns().getSdkNames();
        if (supportSDKs != null) {
            if (!supportSDKs.contains("tyGuestPro")) {
                String lastType = getLastLoginType();
                boolean isOneKey = !TextUtils.isEmpty(lastType) && "tyOneKey".equalsIgnoreCase(lastType);
                if (!isOneKey) {
                    lastType = "tyId";
                }
                saveLoginType(lastType);
                loginByLocalData(act);
            } else {
                String lastType = getLastLoginType();
                if (!TextUtils.isEmpty(lastType) && !lastType.equals("tyGuestPro") && supportSDKs.contains(lastType)) {
                    SDKAPI.getIns().thirdLogin(act, lastType);
                } else {
                    // 上次的登录方式不在登录列表中时，游客登录
                    saveLoginType("tyGuestPro");
                    loginByLocalData(act);
                }
            }
        } else {
            loginFailed("三方SDK配置错误");
        }
    }

    /**
     * A stored record with a token logs in by that token, and a record without one fails with code
     * -1. With no record at all, a guest login starts.
     */
    public void loginByLocalData(Context ctx) {
        LocalLoginDataWrapper lastLoginData = LocalDataManager.getIns().getLastLoginInfo();
        if (lastLoginData != null) {
            if (!TextUtils.isEmpty(lastLoginData.getToken())) {
                loginByToken(ctx, lastLoginData.getToken());
            } else {
                loginFailed("登录失效，请重新登录");
            }
        } else {
            // 无本地数据时进行游客登录
            guestLogin(ctx, "");
        }
    }

    public void guestLogin(Context ctx, String uuid) {

        // Requests a guest token and logs in with it through loginByToken. When the reply code is
        // not 0, only the server's info is shown as a toast.
        LoginNetMsgCenter.getInstance().loginGuest(ctx, uuid)
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getLocalizedMessage(), e);
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {
                            LoginManager.this.loginFailed(6);
                        } else {
                            LoginManager.this.loginFailed("游客登录失败");
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        TokenResult tokenResult = new TokenResult().parse(jsonObject);
                        if (tokenResult.getCode() != 0) {
                            SDKToast.Toast(tokenResult.getInfo());
                        } else {
                            loginByToken(ctx, tokenResult.token);
                        }
                    }
                });
    }

    public Observable<JSONObject> getTokenLoginObservable(Context act, String token) {
        // Runs the token request on the io scheduler and delivers the reply on the main thread.
        // Both showMobileLogin and loginByToken subscribe to it.
        return LoginNetMsgCenter.getInstance().loginByToken(act, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void loginByToken(final Context act, final String token) {
        // Every reply, whatever its code, goes to parseLoginResult together with the token that
        // was used, so a code-17 reply can trigger the old-account check for that token.
        getTokenLoginObservable(act, token)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {
                            LoginManager.this.loginFailed(6);
                        } else {
                            LoginManager.this.loginFailed("用户Token鉴定失败");
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.i("JSON", jsonObject.toString());
                        LoginManager.this.parseLoginResult(act, jsonObject.toString(), token);
                    }
                });
    }

    /**
     * 本地的token无效 检测原因：
     * 1、检测是否是老帐号，是的话，尝试登录，不是，登录失败
     */
    private void tokenInvalidate(Context ctx, String token) {
        // local token had invalated
        //      是否符合老帐号规则: 尝试login|bind，如果尝试了没有结果则告诉用户
        if (!TextUtils.isEmpty(token)) {
            // Looks up the stored account holding the rejected token; an empty token skips every
            // branch. Only records marked old that have both an id and a password go on to the
            // retry, and every other case ends in loginFailed with code -1.
            LocalLoginDataWrapper wrapper = LocalDataManager.getIns().getUserInfoWrapperByToken(token);
            if (wrapper != null) {
                // 检测数据正确性
                if (wrapper.isOldData()) {
                    // 尝试再次登录
                    if (TextUtils.isEmpty(wrapper.getId()) || TextUtils.isEmpty(wrapper.getPwd())) {
                        loginFailed("没有能够尝试登录的老账号数据");
                    } else {
                        tryLoginAgainWithOldData(ctx, wrapper);
                    }
                } else {
                    loginFailed("不是老账号");
                }
            } else {
                loginFailed("本地数据没有找到与此token匹配的账号信息");
            }
        }
    }

    private void tryLoginAgainWithOldData(final Context ctx, LocalLoginDataWrapper wrapper) {
        // Sends the stored phone, id and password to obtain a new token for the old account. The
        // reply goes to parseTokenResult, which logs in by token on code 0.
        LoginNetMsgCenter.getInstance().requestBindTyIDCode(ctx,
                wrapper.getPhone(),
                wrapper.getId(),
                wrapper.getPwd()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getLocalizedMessage(), e);
                if (SDKWrapper.getInstance().handledNetworkError(e)) {
                    LoginManager.this.loginFailed(6);
                } else {
                    LoginManager.this.loginFailed("使用老账号ID和密码登录失败");
                }
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                parseTokenResult(jsonObject, ctx);
            }
        });
    }

    private void parseTokenResult(JSONObject jsonObject, Context ctx) {
        TokenResult tokenResult = new TokenResult().parse(jsonObject);
        // Code 0 logs in with the returned token; code 1 and all other codes only show the
        // server's info as a toast.
        switch (tokenResult.getCode()) {
            case 0:
                loginByToken(ctx, tokenResult.token);
                break;
            case 1:
            default:
                SDKToast.Toast(tokenResult.getInfo());
                break;
        }
    }

    public void parseLoginResult(Context context, String json, String usedToken) {
        // The field is overwritten before the code is checked, so failed replies also replace the
        // previous result. Code 0 stores the login in SDKWrapper and local storage, reports
        // success and closes all SDK activities. Code 19 offers a password reset, and code 17
        // treats usedToken as rejected and checks for an old account. Any other code fails with
        // code 2 and the server's info.
        loginResult = new LoginResult().parse(json);
        switch (loginResult.getCode()) {
            case 0:
                // 储存登陆返回的数据
                SDKWrapper.getInstance().saveLoginInfo(loginResult);
                LocalDataManager.getIns().saveLoginInfo(loginResult);
                loginSuccess(loginResult);
                ActivityStack.getInstance().finishAll();
                break;
            case 19:
                SDKToast.Toast(loginResult.getInfo());
                recommendChangePassword(context, loginResult);
                break;
            case 17:
                SDKToast.Toast(loginResult.getInfo());
                tokenInvalidate(context, usedToken);
                break;
            default:
                SDKToast.Toast(loginResult.getInfo());
                loginFailed(2, loginResult.getInfo());
                break;
        }
    }

    /**
     * Stores the login like the code-0 branch of parseLoginResult, but it neither reports success
     * nor closes activities; callers do that through loginSuccessV3. Returns the saved record
     * wrapped, or null when the code is not 0.
     */
    public LocalLoginDataWrapper parseLoginResultForV3(String json) {
        LocalLoginDataWrapper localUser = null;

        loginResult = new LoginResult().parse(json);

        if (loginResult != null && loginResult.getCode() == 0) {
            // 储存登陆返回的数据
            SDKWrapper.getInstance().saveLoginInfo(loginResult);
            LocalLoginData localLoginData = LocalDataManager.getIns().saveLoginInfo(loginResult);
            localUser = new LocalLoginDataWrapper();
            localUser.read(localLoginData);
        }

        return localUser;
    }

    public void loginSuccessV3() {
        // loginSuccess reads the kept result, so this expects a successful result previously
        // stored by parseLoginResultForV3.
        loginSuccess(loginResult);
        ActivityStack.getInstance().finishAll();
    }

    private void recommendChangePassword(final Context context, LoginResult loginResult) {
        // Button 0 (confirm) opens the password reset screen. Button 1 (cancel) and closing the
        // dialog both fail the login with code 2. The dialog is dismissed after either button.
        DialogFactory.createTwoButtonsDialog(context, "提示", loginResult.getInfo(),
                "确定", "取消", new SDKDialog.Two() {
                    @Override
                    public void onButtonClick(Dialog dlg, int which) {
                        switch (which) {
                            case 0:
                                AlriTraResetPwdAct.start(context);
                                break;
                            case 1:
                                loginFailed(2);
                                break;
                        }
                        dlg.dismiss();
                    }

                    @Override
                    public void onClose() {
                        loginFailed(2);
                    }
                });
    }

    public void loginFailed(int resultCode) {
        loginFailed(resultCode, null);
    }

    public void loginFailed(String msg) {
        loginFailed(-1, msg);
    }

    // 这个接口的resultCode主要都是我们自定义的
    public void loginFailed(int resultCode, String msg) {
        // Closes all SDK activities first, then builds a JSON error message and reports it.
        // Outside light mode only two callback codes are used: 3 for resultCode 4, and 2 for
        // everything else. In light mode, negative codes are mapped like 2, giving 1; other codes
        // go through getLoginCallbackCode, so 6 becomes -2 and 7 becomes 4.
        ActivityStack.getInstance().finishAll();

        if (!TextUtils.isEmpty(msg)) {
            SDKLog.e("login failed called: code=" + resultCode + "\tmsg=" + msg);
        }

        String failedMsg;

        // An empty msg falls back to the message configured for the code.
        if (TextUtils.isEmpty(msg)) {
            failedMsg = getLoginCallbackFailedMessage(resultCode);
        } else {
            failedMsg = getLoginCallbackFailedMessage(resultCode, msg);
        }

        if (!SDKWrapper.getInstance().isLightMode()) {
            if (resultCode == 4) {
                SDKCallBacks.getIns().loginCallback(3, failedMsg);
            } else {
                SDKCallBacks.getIns().loginCallback(2, failedMsg);
            }

        } else {
            int resultState;
            if (resultCode < 0) {
                resultState = getLoginCallbackCode(2);
            } else {
                resultState = getLoginCallbackCode(resultCode);
            }
            SDKCallBacks.getIns().loginCallback(resultState, failedMsg);
        }
    }


    // 如果callback传过来的result是一个合法的json数据，那么直接传出去给cp
    // 如果不是，那么自己封装一个json，其中code和info自己定义
    private String getLoginCallbackFailedMessage(int resultCode, String msg) {
        // A msg that is already JSON with an "error" object holding both "code" and "info" is
        // passed through unchanged. Anything else is wrapped; for example, code -1 with "timeout"
        // becomes {"error":{"code":-1,"info":"timeout"}}. If wrapping throws, the code-only
        // message is used instead.
        try {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                if(jsonObject.optJSONObject("error") != null){
                    if(jsonObject.optJSONObject("error").has("code") && jsonObject.optJSONObject("error").has("info")){
                        return msg;
                    }
                }
            } catch (JSONException e) {
                // Plain text never parses as JSON, so this log line is the usual path for text
                // messages.
                SDKLog.e("getLoginCallbackFailedMessage(" + resultCode + ", " + msg + ") failed, try wrap it");
            }
            return getFormatLoginCallbackData(resultCode, msg).toString();
        } catch (JSONException e) {
            SDKLog.e("getFormatLoginCallbackData(" + resultCode + ", " + msg + ") exception, try with code only", e);
        }
        return getLoginCallbackFailedMessage(resultCode);
    }

    private String getLoginCallbackFailedMessage(int resultCode) {
        try {
            // Looks up "alritra_login_error_msg_<code>" first, then "alritra_login_error_msg_0". For
            // example, code 6 tries "alritra_login_error_msg_6". Returns null if anything throws.
            String msg = SDKWrapper.getInstance().getStringData("alritra_login_error_msg_" + resultCode);
            if (TextUtils.isEmpty(msg)) {
                msg = SDKWrapper.getInstance().getStringData("alritra_login_error_msg_0");
            }
            return getFormatLoginCallbackData(resultCode, msg).toString();
        } catch (Exception e) {
            SDKLog.e(e.toString());
        }
        return null;
    }

    /**
     * Builds {"error":{"code":code,"info":info}}. A null info leaves out the "info" key, since
     * JSONObject.put removes the mapping for a null value.
     */
    private JSONObject getFormatLoginCallbackData(int code, String info) throws JSONException {
        JSONObject jsonResult = new JSONObject();
        JSONObject jsonError = new JSONObject();
        jsonError.put("code", code);
        jsonError.put("info", info);
        jsonResult.put("error", jsonError);
        return jsonResult;
    }

    public int getLoginCallbackCode(int resultCode) {
        // Maps internal codes to callback codes: 1 to 0, 2 to 1, 3 to 2, 4 to 3, 5 to -1, 6 to -2
        // and 7 to 4. Any other value, including negatives, is returned unchanged.
        switch (resultCode) {
            case 1:
                resultCode = 0;
                break;
            case 2:
                resultCode = 1;
                break;
            case 3:
                resultCode = 2;
                break;
            case 4:
                resultCode = 3;
                break;
            case 5:
                resultCode = -1;
                break;
            case 6:
                resultCode = -2;
                break;
            case 7:
                resultCode = 4;
                break;
            default:
                break;
        }
        return resultCode;
    }

    public void showLoginWays() {
        AlriTraPreLoginAct.start(SDKWrapper.getInstance().getAct());
    }

    public void loginSuccess(LoginResult loginResult) {
        // isForCP builds receive a reduced JSON, {"result":{...}}, built from loginInfo's user and
        // social fields; other builds get the raw server JSON. Both use listener code 1. A
        // JSONException is only logged, and no callback is sent in that case.
        if (SDKWrapper.getInstance().isForCP()) {
            try {
                JSONObject resultJson = new JSONObject();
                resultJson.put("userName", loginResult.loginInfo.userName);
                resultJson.put("userId", loginResult.loginInfo.userId);
                resultJson.put("appId", loginResult.loginInfo.appId);
                resultJson.put("token", loginResult.loginInfo.token);
                resultJson.put("snsId", loginResult.loginInfo.snsId);
                resultJson.put("snsName", loginResult.loginInfo.snsName);
                resultJson.put("snsPic", loginResult.loginInfo.snsPic);
                resultJson.put("snsSex", loginResult.loginInfo.snsSex);
                SDKCallBacks.getIns().getLoginListener().callback(1, new JSONObject().put("result", resultJson).toString());
            } catch (JSONException e) {
                SDKLog.e(e.toString(), e);
            }
        } else {
            SDKCallBacks.getIns().getLoginListener().callback(1, loginResult.getJson());
        }
    }

    /***********************************************************************************************
     *                 @Description 一键登陆处理
     **********************************************************************************************/

    public void onekeyLogin(final Context context) {
        // Fetches the SMS config for one-key login, and on success sends the SMS through
        // onSMSConfigBack. An error, a non-zero code or a missing config falls back to
        // showMobileLogin with no stored account.
        LoginNetMsgCenter.getInstance().smsConfigLogin(context).subscribe(new Subscriber<SMSConfigResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getLocalizedMessage(), e);
                // The return value is ignored; the fallback screen opens whether or not SDKWrapper
                // handled the error.
                SDKWrapper.getInstance().handledNetworkError(e);
                LoginManager.this.showMobileLogin(null);
            }

            @Override
            public void onNext(SMSConfigResult result) {
                if (result != null && result.getCode() == 0) {
                    // 成功
                    SMSConfigInfo config = result.configInfo;
                    if (config != null) {
                        onSMSConfigBack(context, config, true);
                    } else {
                        LoginManager.this.showMobileLogin(null);
                    }
                } else {
                    LoginManager.this.showMobileLogin(null);
                }
            }
        });
    }

    public void oneKeyBindMobile(final Context context, LocalLoginDataWrapper dataWrapper) {
        oneKeyBindMobile(context, dataWrapper, false);
    }

    public void oneKeyBindMobile(final Context context, LocalLoginDataWrapper dataWrapper, final boolean isV3) {
        // Without a stored account, the manual bind screen opens with showMobile false and no user
        // id. Otherwise the SMS config is requested with the account's token, id and password, and
        // each failure path goes to onekeyBindFailed with that id and isV3.
        if (dataWrapper == null) {
            showBindActivity(false, null); //没有用户信息，告诉用户须绑定手机
        } else {
            final String id = dataWrapper.getId();
            LoginNetMsgCenter.getInstance().smsConfigBind(context,
                    dataWrapper.getToken(),
                    dataWrapper.getId(),
                    dataWrapper.getPwd()).subscribe(new Subscriber<SMSConfigResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    SDKLog.e(e.getLocalizedMessage(), e);
                    SDKWrapper.getInstance().handledNetworkError(e);
                    LoginManager.this.onekeyBindFailed(id, isV3);
                }

                @Override
                public void onNext(SMSConfigResult result) {
                    if (result != null && result.getCode() == 0) {
                        // 成功
                        SMSConfigInfo config = result.configInfo;
                        if (config != null) {
                            onSMSConfigBack(context, config, false, isV3, id);
                        } else {
                            LoginManager.this.onekeyBindFailed(id, isV3);
                        }
                    } else {
                        LoginManager.this.onekeyBindFailed(id, isV3);
                    }
                }
            });
        }
    }

    public void onSMSConfigBack(Context context, SMSConfigInfo config, boolean isLogin) {
        // The login variant, with no V3 flag and no user id.
        onSMSConfigBack(context, config, isLogin, false, null);
    }

    private void onSMSConfigBack(final Context context, final SMSConfigInfo config, final boolean isLogin, final boolean isV3, final String id) {
        // Sends the configured SMS. State 1 starts a QuerySMSSend query and returns. States 0, 2
        // and 3 are logged, and any state other than 1, unknown ones included, falls back: a login
        // shows the phone-number screen without password, and a bind goes to onekeyBindFailed.
        SMSSender.getIns().sendSMS(config.port, config.sms, new SMSSender.OnSMSEventListener() {
            @Override
            public void onResult(int state) {
                switch (state) {
                    case 1:
                        SDKLog.i("短信发送成功!");
                        QuerySMSSend query = new QuerySMSSend(context, config, isLogin, isV3, id);
                        query.query();
                        return;
                    case 0:
                        SDKLog.e("短信发送失败!");
                        break;
                    case 2:
                        SDKLog.e("短信发送超时!");
                        break;
                    case 3:
                        SDKLog.e("服务当前不可用!");
                        break;
                }

                if (state != 1) {
                    if (isLogin) {
                        SDKToast.Toast("一键登录失败，请输入手机号");
                        LoginManager.this.showMobileLoginWithOutPwd(context);
                    } else {
                        LoginManager.this.onekeyBindFailed(id, isV3);
                    }
                }
            }
        });
    }

    /**
     * 展示本地登录的历史账号的列表
     */
    public void showLocalAccount(Context context) {
        // Opens the same switch-account screen that switchAlritra uses.
        AlriTraSwitchAccount.start(context);
    }
}
