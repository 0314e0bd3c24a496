/*
 * Holds the SDK's process-wide configuration and session state in a lazily created singleton:
 * server URL, app and client ids, the current Activity, login data and device info. init must run
 * first, because it records the server and Activity that later calls read through getAct and
 * getServer, gathers phone info and starts the login, pay, util, third-party and push managers.
 * getRetrofit builds clients against the stored server, optionally appending a computed "code"
 * query parameter to each request. setServer swaps the base URL and tells each network module to
 * rebuild its API. saveLoginInfo and clearLoginInfo write and reset the session fields that the
 * getters expose.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.feed.FeedManager;
import com.alritra.gamesdk.gameutil.GameUtilManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.AsyncImageLoader;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Set;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class SDKWrapper {
    static {
        // Loaded once when the class is first initialised; if the library cannot be found,
        // initialisation fails with UnsatisfiedLinkError and getInstance cannot be used.
        System.loadLibrary("nicai");
    }

    private Activity _act = null;
    private String _appId;
    private String _clientId;
    private String _authCode = null;
    /**
     * Starts as "0" before any login, but clearLoginInfo sets it to null, so callers can see
     * either value when no user is logged in.
     */
    private String _uid = "0";
    private String _server;
    private String _exitSDK = null;
    private LoginManager loginManager = null;
    private LoginInfo loginInfo = null;
    private PhoneInfo phoneInfoInstance;
    private ConnectivityManager connectivityManager = null;
    private LoginConfig loginConfig;

    private static SDKWrapper instance = null;
    private boolean mLightMode;
    private Dialog curDialog;

    public static SDKWrapper getInstance() {
        if (instance == null) {
            instance = new SDKWrapper();
        }
        return instance;
    }

    private SDKWrapper() {
    }

    /**
     * 获取一个Retrofit实例
     * 使用本方法创建的Retrofit实例会根据加密规则加上code验证
     */
    public Retrofit getRetrofit() {
        // Every getRetrofit overload delegates to the two-argument form, which does all the work.
        return getRetrofit(true);
    }

    /**
     * 获取一个Retrofit实例
     * 使用本方法创建的Retrofit实例会根据加密规则加上code验证
     */
    public Retrofit getRetrofit(String url) {
        return getRetrofit(true, url);
    }

    /**
     * 获取一个Retrofit实例
     *
     * @param needEncrypt 是否加密code验证
     */
    public Retrofit getRetrofit(final boolean needEncrypt) {
        return getRetrofit(needEncrypt, null);
    }


    /**
     * 根据当前最新URL生成Retrofit
     */
    public Retrofit getRetrofit(final boolean needEncrypt, String url) {
        // A non-empty url overrides the configured server for this Retrofit only; _server is left
        // unchanged.
        String serverUrl = _server;
        if (!TextUtils.isEmpty(url)) {
            serverUrl = url;
        }

        // A fresh client per call means the interceptor added below belongs only to this Retrofit;
        // a shared client would pile up one interceptor per call.
        OkHttpClient client = getOkHttpClient();

        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl httpUrl;
                if (needEncrypt) {
                    httpUrl = request.httpUrl();
                    Set<String> queryParamNames = httpUrl
                            .queryParameterNames();
                    Log.d("Retrofit", queryParamNames.toString());
                    Bundle parameters = new Bundle();
                    // Each parameter name contributes one value (its first), so for "?a=1&b=2" the
                    // Bundle holds a=1 and b=2, and the URL then gains "&code=" followed by the
                    // value computed from those two.
                    for (final String name : queryParamNames) {
                        parameters.putString(name,
                                httpUrl.queryParameter(name));
                    }
                    String code = Http.createUrlEncryptCode(parameters);
                    httpUrl = request.httpUrl().newBuilder()
                            .addQueryParameter("code", code).build();
                } else {
                    // Without encryption the URL is rebuilt unchanged, so the request goes out
                    // exactly as Retrofit formed it.
                    httpUrl = request.httpUrl().newBuilder().build();
                }

                // 建立一个新的请求
                Request newRequest = chain.request().newBuilder()
                        .url(httpUrl)
                        .build();

                SDKLog.i("REQUEST",
                        String.format("Sending request %s on %s%n%s",
                                newRequest.url(), chain.connection(),
                                newRequest.headers()));
                long t1 = System.nanoTime();
                com.squareup.okhttp.Response response = chain
                        .proceed(newRequest);
                long t2 = System.nanoTime();
                // The elapsed nanoseconds are divided by 1e6 to give milliseconds, for example
                // 2,500,000 ns is logged as 2.5ms.
                SDKLog.i("RESPONSE",
                        String.format(
                                "Received response for %s in %.1fms%n%s",
                                response.request().url(), (t2 - t1) / 1e6d,
                                response.headers()));
                return response;
            }
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * 创建一个使用系统默认证书校验的OkHttpClient
     */
    private OkHttpClient getOkHttpClient() {
        return new OkHttpClient();
    }

    public void init(Activity act, int appID, String clientID, String server) {

        SDKLog.e("init SDK!");
        SDKLog.d("init server=====>" + server);
        SDKLog.d("init clientId=====>" + clientID);
        SDKLog.d("init appId=====>" + appID);
        // _act is assigned before any call below passes getAct(), so ThirdSDKManager and
        // AsyncImageLoader receive the Activity given here.
        this._server = server;
        this._act = act;
        // The numeric id is stored as a string; saveLoginInfo may later replace it with the id the
        // server returns.
        this._appId = appID + "";
        this._clientId = clientID;
        phoneInfoInit();

        loginManager = LoginManager.getInstance();
        loginManager.init();
        SDKCallBacks.getIns();
        PayManager.getIns();
        GameUtilManager.getIns();
        ThirdSDKManager.getIns().onActCreate(getAct());
        AsyncImageLoader.getInstance().init(getAct(), "sdk_header_default");

        // Push is initialised before startPush is given the Activity.
        TYPushManager.getInstance().init();
        TYPushManager.getInstance().startPush(getAct());
    }

    public void saveLoginInfo(LoginResult loginResult) {
        loginInfo = loginResult.loginInfo;
        // Overwrites the app id given to init, which changes what getAppId and isForCP return
        // afterwards.
        _appId = loginInfo.appId;
        _authCode = loginInfo.authorCode;
        _uid = loginInfo.userId;
        _exitSDK = loginResult.exitSDK;

        // The in-memory fields above are already updated, so a failure here, such as a null
        // Activity, only loses the stored ad flag; the exception is printed and swallowed.
        try {
            // 保存是否开启多酷广告
            SharedPreferences sp = getAct().getSharedPreferences("duokuConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("disableDuokuAds", loginResult.disableDuokuAds);
            // commit writes synchronously, so the flag is on disk before this method returns.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearLoginInfo() {
        // Only the user fields are reset; _appId and _exitSDK keep their values from the last
        // login.
        loginInfo = null;
        _authCode = null;
        _uid = null;
    }

    public String getForceLoginSDKName() {
        return getInstance().getStringData("alritra_thirdLogin");
    }

    public boolean isShowLoginWays4Third() {
        String show = getInstance().getStringData("third_with_single");
        if (!TextUtils.isEmpty(show)) {
            // parseBoolean returns true only for "true" in any letter case; any other non-empty
            // value yields false.
            return Boolean
                    .parseBoolean(show);
        }
        return false;
    }

    private void phoneInfoInit() {
        phoneInfoInstance = new PhoneInfo();
        phoneInfoInstance.setDevice(AlriTraUtil.getDeviceId());
        phoneInfoInstance.setPhoneType(AlriTraUtil.getPhoneType());
        phoneInfoInstance.setCpuId(AlriTraUtil.getCpuId());
        phoneInfoInstance.setDeviceName(android.os.Build.MODEL);
        phoneInfoInstance.setPhoneNum(AlriTraUtil.getPhoneNum());
        phoneInfoInstance.setIMEI(AlriTraUtil.getIMEI());
        phoneInfoInstance.setIMSI(AlriTraUtil.getIMSI());
        phoneInfoInstance.setICCID(AlriTraUtil.getICCID());
        phoneInfoInstance.setAndroidId(AlriTraUtil.getAndroidId());
        phoneInfoInstance.setMac(AlriTraUtil.getEncryptMac());
    }

    private static final String ERROR_MSG_NO_SERVICE = "服务器开小差了，请稍后再试。";
    private static final String ERROR_MSG_NO_NETWORK = "网络异常，请检查您的网络设置。";


    public void setServer(String server) {
        this._server = server;
        // Each listed module rebuilds its API so that later requests use the new base URL.
        refreshRetrofitApiServices();
    }

    private void refreshRetrofitApiServices() {
        ApiHelper.getInstance().refreshApi();
        FeedManager.getInstance().refreshApi();
        LoginNetMsgCenter.getInstance().refreshApi();
        PayNetMsgCenter.getIns().refreshApi();
        TYPushManager.getInstance().refreshApi();
        GameUtilManager.getIns().refreshApi();
    }

    public String getStringData(String name) {
        // All configuration strings read through this class, such as channel and game names, come
        // from ThirdSDKManager.
        return ThirdSDKManager.getString(name);
    }

    public Dialog getCurDialog() {
        return curDialog;
    }

    public void setCurDialog(Dialog curDialog) {
        this.curDialog = curDialog;
    }


    // ########################### SDKWrapper 上的属性方法 ########################### //
    public boolean isForCP() {
        // Only numeric ids parse; a non-numeric string makes parseInt throw NumberFormatException,
        // while an empty or null id returns false.
        if (!TextUtils.isEmpty(_appId)) {
            int appId = Integer.parseInt(_appId);
            // For example, "10000" gives true and "9999" gives false.
            return appId > 9999;
        } else {
            return false;
        }
    }

    public String getAppId() {
        return _appId;
    }

    public String getClientId() {
        return _clientId;
    }

    public String getChannelName() {
        return getStringData("alritra_channelName");
    }

    public String getGameName() {
        return getStringData("alritra_gameName");
    }

    public String getSubGameName() {
        return getStringData("alritra_subGameName");
    }

    public String getPackageName() {
        return getStringData("alritra_packageName");
    }

    public String getVersionName() {
        return getStringData("alritra_versionName");
    }

    public String getMobile() {
        return loginInfo != null ? loginInfo.mobile : null;
    }

    public String getUserName() {
        return loginInfo != null ? loginInfo.userName : null;
    }

    public String getServer() {
        return _server;
    }

    public PhoneInfo getPhoneInfo() {
        return phoneInfoInstance;
    }

    /**
     * 仅供SDK内置的api使用
     */
    public void setCurAct(Activity act) {
        _act = act;
    }


    public Activity getAct() {
        return _act;
    }

    public String getUid() {
        return _uid;
    }

    public String getSnsId() {
        return loginInfo != null ? loginInfo.snsId : "";
    }

    public String getExitSDK() {
        return _exitSDK;
    }

    public void setUid(String uid) {
        this._uid = uid;
    }

    public void setAuthCode(String authCode) {
        this._authCode = authCode;
    }

    public String getAuthCode() {
        return _authCode;
    }

    // ########################### 技巧方法 ########################### //
    public String getDBFolderPath(Context ctx) {
        if (ctx == null) {
            return null;
        }
        // Reads the id from the app's resources rather than from _appId, so a server-supplied id
        // saved at login does not affect this path.
        String appId = ResourceUtil.getString(ctx, "alritra_appId");
        // The id "9999" uses the account file without an id; any other value, null included, is
        // passed to the per-id variant.
        if ("9999".equals(appId)) {
            return SDKBufDir.GetAccountDBFile(ctx);
        }
        return SDKBufDir.GetAccountDBFile(ctx, appId);
    }

    public String getDBFilePathOld(Context ctx) {
        return SDKBufDir.GetOldAccountDBFile(ctx);
    }

    public boolean isNetAvailable() {
        if (connectivityManager == null) {
            // The manager is fetched from the Activity current at the first call and then cached,
            // so that first call needs init or setCurAct to have set an Activity.
            connectivityManager = (ConnectivityManager) getAct().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection, and connecting counts as available.
        return ni != null && ni.isConnectedOrConnecting();
    }

    private String topAct;
    private Bundle topData;

    /**
     * The name and its data are stored as a pair and replaced together on each call.
     */
    public void setTopAct(String activity, Bundle data) {
        topAct = activity;
        topData = data;
    }

    public String getTopAct() {
        return topAct;
    }

    public Bundle getTopData() {
        return topData;
    }

    public void setLoginConfig(LoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }

    public LoginConfig getLoginConfig() {
        if (loginConfig == null) {
            // Falls back to the locally stored config on first read; if that is null too, the
            // lookup is retried on the next call.
            loginConfig = LoginManager.getInstance().getLocalConfig();
        }
        return loginConfig;
    }

    public boolean isNetWorkError(Throwable throwable) {
        // Subclasses are matched as well, so SocketTimeoutException (an InterruptedIOException)
        // and ConnectException (a SocketException) both count as network errors.
        return throwable instanceof InterruptedIOException
                || throwable instanceof SocketException
                || throwable instanceof URISyntaxException
                || throwable instanceof MalformedURLException
                || throwable instanceof UnknownHostException;
    }


    public boolean handledNetworkError(Throwable throwable) {
        boolean isNetWork = false;
        String msg = null;
        if (SDKWrapper.getInstance().isNetWorkError(throwable)) {
            isNetWork = true;
            // The message depends on connectivity: with no usable network the user sees the
            // no-network text, otherwise the server-side text.
            if (!SDKWrapper.getInstance().isNetAvailable()) {
                msg = SDKWrapper.ERROR_MSG_NO_NETWORK;
            } else {
                msg = SDKWrapper.ERROR_MSG_NO_SERVICE;
            }
            SDKLog.i(msg);
            // A toast is shown only for network errors; other exceptions are just logged by class
            // name.
            SDKToast.Toast(msg);
        } else {
            SDKLog.i("not network error"
                    + throwable.getClass().getSimpleName());
        }
        return isNetWork;
    }

    public void setLightMode(boolean mLightMode) {
        this.mLightMode = mLightMode;
    }


    public boolean isLightMode() {
        return mLightMode;
    }
}
