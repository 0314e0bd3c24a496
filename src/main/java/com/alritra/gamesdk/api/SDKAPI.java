/*
 * Entry point that game code calls for setup, login, payment, exit and lifecycle forwarding, held
 * as one lazily created instance that keeps a single mutable login-request object shared by the
 * SMS verification calls. Most methods either register a callback with SDKCallBacks and then hand
 * off to LoginManager, or wrap their arguments in an event object and publish it on EventBus under
 * a string key, leaving the real work to subscribers. Initialization resolves appId, clientId and
 * a server URL, runs onActivityCreate, and only then calls SDKWrapper.init. Host activities
 * forward their lifecycle callbacks here, and onActivityCreate ends the whole process when the
 * launching intent carries the ExitGame flag.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKWrapper;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.feed.FeedManager;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.VerifyCodeModel;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.notify.TyNotifyReceiver;
import com.alritra.gamesdk.notify.model.PushMessage;
import com.alritra.gamesdk.util.AntiEmulatorUtil;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SMSSender;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class SDKAPI {
    /**
     * Created on the first getIns() call and returned on every later call; nothing here resets it.
     */
    private static SDKAPI ins = null;
    /**
     * One request object reused by getVerifyCode and loginByVerifyCode, so a value written by one
     * call stays set for the next: after getVerifyCode, typeVerifyCode remains "register", because
     * loginByVerifyCode never overwrites it.
     */
    private ViewEventData.LoginClick loginData = new ViewEventData.LoginClick();

    public static SDKAPI getIns() {
        if (ins == null) {
            ins = new SDKAPI();
        }
        return ins;
    }

    /**
     * 初始化，appId和clientId从配置中读取
     *
     * @param act
     */
    public void init(Activity act) {
        SDKLog.i("init");
        // Both ids come from configuration; appId is parsed with Integer.valueOf below, so it must
        // be decimal text or a NumberFormatException is thrown.
        String appId = SDKWrapper.getInstance().getStringData("alritra_appId");
        String clientId = SDKWrapper.getInstance().getStringData("alritra_clientId");
        SDKLog.i(clientId);
        String server = getStringServer();
        // After this fallback the server is never empty, because getCachedServer returns either a
        // non-empty loginurl or its built-in default.
        if (TextUtils.isEmpty(server)) {
            server = getCachedServer();
        }
        init(act, Integer.valueOf(appId), clientId, server);
        SDKLog.i("init success");
    }

    public void init(Activity act, int appId) {
        SDKLog.i("init appId=" + appId);
        String clientId = SDKWrapper.getInstance().getStringData("alritra_clientId");
        // Rewrites the configured client id for the requested app, e.g. appId 9 turns "0-hall6."
        // into "0-hall9."; if the configured id lacks that text it is used unchanged.
        clientId = clientId.replace("0-hall6.", "0-hall" + appId + ".");
        SDKLog.e(clientId);
        String server = getStringServer();
        if (TextUtils.isEmpty(server)) {
            server = getCachedServer();
        }
        init(act, appId, clientId, server);
        SDKLog.i("init appId=" + appId + " success");
    }

    private String getStringServer() {
        return SDKWrapper.getInstance().getStringData("ty_server_url");
    }

    /**
     * Default server address, replaced only when a cached config.txt under the SDK buffer
     * directory holds JSON with a non-empty "loginurl". A missing file, empty content or
     * unparsable JSON all leave the default; the JSONException is printed and swallowed.
     */
    private String getCachedServer() {
        String server = "http://login.server.example/";
        String path = SDKBufDir.GetBufDir("wanhao88");
        String config = path + File.separator + "tuyoodanjidoudizhu_123456";
        config = config + File.separator + "config.txt";

        File checkPath = new File(config);
        if (checkPath.exists()) {
            String strConfig = SDKBufDir.readFile(config);
            if (!TextUtils.isEmpty(strConfig)) {
                try {
                    JSONObject json = new JSONObject(strConfig);
                    if (!TextUtils.isEmpty(json.optString("loginurl"))) {
                        server = json.optString("loginurl");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return server;
    }

    /**
     * 指定appId、clientId和server的初始化
     *
     * @param act
     * @param appId
     * @param clientId
     * @param server
     */
    public void init(Activity act, int appId, String clientId, String server) {
        SDKLog.i("init appId=" + appId + " clientId=" + clientId + "server=" + server);

        // Runs before SDKWrapper.init so that the ExitGame check and the current-activity setup
        // happen first.
        onActivityCreate(act);
        SDKWrapper.getInstance().init(act, appId, clientId, server);
        SDKLog.i("init appId=" + appId + " clientId=" + clientId + "server=" + server + " success");
    }

    /**
     * 游戏修改server地址
     *
     * @param server
     */
    public void updateServer(String server) {
        // Null or empty input is only logged, and the server already set in SDKWrapper stays in
        // use.
        if (!TextUtils.isEmpty(server)) {
            SDKWrapper.getInstance().setServer(server);
            SDKLog.i("update server : " + server);
        } else {
            SDKLog.e("empty server");
        }
    }

    /**
     * 开启轻度模式
     */
    public void lightModeEnable() {
        SDKLog.i("Enable Light Mode");
        SDKWrapper.getInstance().setLightMode(true);
    }

    /**
     * 调用此接口完成指定类型的登录
     *
     * @param typeName 登录类型
     */
    public void loginByType(String typeName, SDKCallBack.Login callback) {
        SDKLog.i("login begin");
        // The listener is registered before the flow starts so that the login result can reach it.
        SDKCallBacks.getIns().addLoginListener(callback);
        // Uses the activity held by SDKWrapper as the context for the third-party authorization.
        thirdLogin(SDKWrapper.getInstance().getAct(), typeName);
        SDKLog.i("login end");
    }

    /**
     * 获取游戏包下所有注册的登陆方式
     */
    public List<String> getRegistLoginTypes() {
        SDKLog.i("get Regist Login Types:");
        return ThirdSDKManager.getIns().getAllLoginTypes();
    }

    public void showLocalAccount(SDKCallBack.Login callback) {
        SDKLog.i("show local account.");
        SDKCallBacks.getIns().addLoginListener(callback);
        LoginManager.getInstance().showLocalAccount(SDKWrapper.getInstance().getAct());
    }

    /**
     * 用户登录接口
     *
     * @param loginListener 登录回调，必须实现
     */
    public void login(SDKCallBack.Login loginListener) {
        SDKLog.i("login new begin");
        SDKCallBacks.getIns().addLoginListener(loginListener);
        // Login here starts from locally stored account data, unlike the overload below, which
        // passes singleEnable to LoginManager.login.
        LoginManager.getInstance().loginByLocalData(SDKWrapper.getInstance().getAct());
        SDKLog.i("login new end");
    }

    /**
     * 用户登录接口
     *
     * @param loginListener 登录回调，必须实现
     */
    public void login(boolean singleEnable, SDKCallBack.Login loginListener) {
        SDKLog.i("login begin");
        SDKCallBacks.getIns().addLoginListener(loginListener);
        LoginManager.getInstance().login(SDKWrapper.getInstance().getAct(), singleEnable);
        SDKLog.i("login end");
    }

    /**
     * 游客登录接口
     */
    public void loginByGuest(SDKCallBack.Login loginListener, String playerTag) {

        SDKLog.i("loginByGuest begin");
        SDKCallBacks.getIns().addLoginListener(loginListener);
        LoginManager.getInstance().guestLogin(SDKWrapper.getInstance().getAct(), playerTag);
        SDKLog.i("loginByGuest end");
    }

    /**
     * 获取手机号码登录的手机验证码
     *
     * @param phoneNum 手机号码
     */
    public void getVerifyCode(final String phoneNum) {

        SDKLog.i("getVerifyCode begin");
        // Marks the request as a registration code and records the number, which onNext later
        // compares with the mobile returned by the server.
        loginData.typeVerifyCode = "register";
        loginData.account = phoneNum;

        LoginNetMsgCenter.getInstance().requestVerifyCode(SDKWrapper.getInstance().getAct(), loginData).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.e(throwable.getLocalizedMessage(), throwable);
                // handledNetworkError reports whether SDKWrapper already dealt with the error; the
                // raw message is toasted only when it did not.
                if (!SDKWrapper.getInstance().handledNetworkError(throwable)) {
                    SDKToast.Toast(throwable.getMessage());
                }
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // On code 0 the info text is shown only if the server echoes the same mobile as
                // loginData.account when the response arrives, so a number changed in between
                // suppresses the toast; a non-zero code always shows the info.
                VerifyCodeModel model = new Gson().fromJson(jsonObject.toString(), VerifyCodeModel.class);
                if (model != null) {
                    if (model.getResult().getCode() == 0) {
                        String returnedMobile = model.getResult().getMobile();
                        if (!TextUtils.isEmpty(returnedMobile) && returnedMobile.equals(loginData.account)) {
                            SDKToast.Toast(model.getResult().getInfo());
                        }
                    } else {
                        SDKToast.Toast(model.getResult().getInfo());
                    }
                }
            }
        });
        SDKLog.i("getVerifyCode end");
    }

    /**
     * 根据手机号码和手机验证码登录
     */
    public void loginByVerifyCode(String phoneNum, String verifyCode, String playerTag) {

        SDKLog.i("loginByVerifyCode begin");

        // Overwrites the shared request's account, code and tag; the server check uses these
        // values together with whatever else loginData still holds.
        loginData.account = phoneNum;
        loginData.smsCode = verifyCode;
        loginData.playerTag = playerTag;
        LoginNetMsgCenter.getInstance().checkSmsVerifyCode(SDKWrapper.getInstance().getAct(), loginData).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.e(throwable.getLocalizedMessage(), throwable);
                if (!SDKWrapper.getInstance().handledNetworkError(throwable)) {
                    SDKToast.Toast(throwable.getMessage());
                }
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                SDKLog.d("JSON====>" + jsonObject.toString());
                TokenResult tokenResult = new TokenResult().parse(jsonObject.toString());
                // A non-zero code shows the server's info with the extra toast argument 1; code 0
                // with a non-empty token continues through loginByToken, and code 0 with an empty
                // token does nothing further.
                if (tokenResult.getCode() != 0) {
                    SDKToast.Toast(tokenResult.getInfo(), 1);
                } else {
                    String token = tokenResult.token;
                    if (!TextUtils.isEmpty(token)) {
                        LoginManager.getInstance().loginByToken(SDKWrapper.getInstance().getAct(), token);
                    }
                }
            }
        });
        SDKLog.i("loginByVerifyCode end");
    }

    /**
     * 绑定手机和通行证号
     */
    public void bindTyid(String phoneNum, String tyid, String pwd) {

        SDKLog.i("bindTyid begin");
        LoginNetMsgCenter.getInstance().requestBindTyIDCode(SDKWrapper.getInstance().getAct(), phoneNum, tyid, pwd).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
                SDKLog.d("bindTyid onCompleted");
            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.e(throwable.getLocalizedMessage(), throwable);
                // No toast on error here, whatever handledNetworkError returns.
                SDKWrapper.getInstance().handledNetworkError(throwable);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                SDKLog.d("JSON====>" + jsonObject.toString());
                TokenResult tokenResult = new TokenResult().parse(jsonObject.toString());
                // The server's info text is toasted for every response, whatever its code.
                SDKToast.Toast(tokenResult.getInfo());
            }
        });
        SDKLog.i("bindTyid end");
    }

    /**
     * 拉起三方的授权
     *
     * @param context
     * @param sdkName 三方登录的名称
     */
    public void thirdLogin(Context context, String sdkName) {
        // LoginManager.thirdLogin returns false when it cannot start the named login, and that
        // failure is reported through loginFailed with a fixed message.
        if (!LoginManager.getInstance().thirdLogin(context, sdkName)) {
            LoginManager.getInstance().loginFailed("拉起三方授权失败，登录方式不合法");
        }
    }


    /**
     * 切换账号
     */
    public void switchAccount(SDKCallBack.Login loginListener) {
        SDKLog.i("switchAccount");
        SDKCallBacks.getIns().addLoginListener(loginListener);
        LoginManager.getInstance().switchAccount();
    }

    /**
     * 切换账号
     *
     * @param sdkName 仅用于日志，总是回落到switchAccount()
     */
    public void switchAccount(String sdkName, SDKCallBack.Login loginListener) {
        SDKLog.i("switchAccount sdkName=" + sdkName);
        switchAccount(loginListener);

    }

    public void bindAccountByMobile(SDKCallBack.Login loginListener) {
        SDKCallBacks.getIns().addLoginListener(loginListener);
        // With a current uid the bind screen is opened for that account; without one the plain
        // variant is used.
        if (!TextUtils.isEmpty(SDKWrapper.getInstance().getUid())) {
            LoginManager.getInstance().showBindActivity(true, SDKWrapper.getInstance().getUid());
        } else {
            LoginManager.getInstance().showBindActivity();
        }
    }


    /**
     * 注销
     */
    public void logout() {
        LoginManager.getInstance().logout();
    }

    /**
     * The four public payment methods differ in argument order: without tyUid the callback comes
     * before extraParam, with tyUid it comes last. Each maps to a private pay with CHARGE_DIRECT
     * or CONSUME_DIAMOND.
     */
    public void pay(String productId, String productName,
                    String prodCount, SDKCallBack.Pay pay, String extraParam) {

        pay(productId, productName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, extraParam, pay);
    }

    public void consumeDiamond(String productId, String productName,
                               String prodCount, SDKCallBack.Pay pay, String extraParam) {

        pay(productId, productName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, extraParam, pay);
    }

    public void pay(String productId, String productName,
                    String prodCount, String tyUid, String extraParam, SDKCallBack.Pay pay) {

        pay(productId, productName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, tyUid, extraParam, pay);
    }

    public void consumeDiamond(String productId, String productName,
                               String prodCount, String tyUid, String extraParam, SDKCallBack.Pay pay) {

        pay(productId, productName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, tyUid, extraParam, pay);
    }

    /**
     * 支付接口
     */
    private void pay(String productId, String productName,
                     String prodCount, PayEventData.ProductType productType, String extraParam, SDKCallBack.Pay pay) {
        // Only checks connectivity and publishes a PAY_BEGIN request; the purchase itself is
        // carried out by whatever subscribes to that event. When offline, the callback receives
        // PAY_CODE_TIMEOUT with a null message right away, so pay must be non-null.
        if (SDKWrapper.getInstance().isNetAvailable()) {
            PayEventData.PayReq payReq = new PayEventData.PayReq();
            payReq.prodId = productId;
            payReq.prodName = productName;
            payReq.pay = pay;
            payReq.productType = productType;
            payReq.appInfo = extraParam;
            payReq.prodCount = prodCount;
            EventBus.publish("PAY_BEGIN", payReq);
        } else {
            SDKToast.Toast("网络异常");
            pay.callback(SDKCallBack.Pay.PAY_CODE_TIMEOUT, null);
        }
    }

    /**
     * 支付接口，tyUid需与当前登录用户一致
     */
    private void pay(String productId, String productName,
                     String prodCount, PayEventData.ProductType productType, String tyUid, String extraParam, SDKCallBack.Pay pay) {
        if (SDKWrapper.getInstance().isNetAvailable()) {
            // Requires the caller's uid to match the logged-in user; for example, tyUid "1001"
            // while the current uid is "1002", or an empty tyUid, yields PAY_CODE_NEED_LOGIN with
            // a JSON body whose result code is 1, and no request is published.
            if (!TextUtils.isEmpty(tyUid) && TextUtils.equals(tyUid, SDKWrapper.getInstance().getUid())) {
                PayEventData.PayReq payReq = new PayEventData.PayReq();
                payReq.prodId = productId;
                payReq.prodName = productName;
                payReq.pay = pay;
                payReq.productType = productType;
                payReq.appInfo = extraParam;
                payReq.prodCount = prodCount;
                EventBus.publish("PAY_BEGIN", payReq);
            } else {

                pay.callback(SDKCallBack.Pay.PAY_CODE_NEED_LOGIN, "{\"result\":{\"code\": 1,\"info\":\"tyUid dose not match! need relogin!\"}}");
            }
        } else {
            SDKToast.Toast("网络异常");
            pay.callback(SDKCallBack.Pay.PAY_CODE_TIMEOUT, null);
        }
    }

    /**
     * 特殊接口，把扩展命令交给三方SDK执行
     *
     * @param cmdStr
     * @param callback
     */
    public void thirdExtend(String cmdStr, SDKCallBack.Extend callback) {
        // A Login event object carries the command string and the callback to the
        // THIRD_EXTEND_INTERFACE subscriber.
        LoginEventData.Login data = new LoginEventData.Login();
        data.thirdExtendInfo = cmdStr;
        data.extend = callback;
        EventBus.publish("THIRD_EXTEND_INTERFACE", data);
    }

    /**
     * 退出游戏
     *
     * @param sdkName      未配置退出SDK时使用
     * @param exitcallBack
     */
    public void exit(String sdkName, SDKCallBack.Exit exitcallBack) {
        SDKLog.w("AlriTra exit with " + sdkName);
        LoginEventData.Login exitData = new LoginEventData.Login();
        String exitSDK = SDKWrapper.getInstance().getExitSDK();
        // An exit SDK set in SDKWrapper takes precedence; the caller's sdkName is used only when
        // that value is null or empty.
        if (exitSDK == null || "".equals(exitSDK)) {
            exitSDK = sdkName;
        }
        exitData.exit = exitcallBack;
        exitData.sdkName = exitSDK;
        EventBus.publish("THIRD_SDK_EXIT", exitData);
    }

    /**
     * 退出游戏
     *
     * @param exitcallBack
     */
    public void exit(SDKCallBack.Exit exitcallBack) {
        SDKLog.w("AlriTra exit without name");
        LoginEventData.Login exitData = new LoginEventData.Login();
        exitData.exit = exitcallBack;
        String exitSDK = SDKWrapper.getInstance().getExitSDK();
        if (exitSDK == null || "".equals(exitSDK)) {
            // Without a configured exit SDK this overload falls back to the "alritra_third_exit"
            // configuration value, which may itself be empty.
            exitSDK = SDKWrapper.getInstance().getStringData("alritra_third_exit");
        }
        exitData.sdkName = exitSDK;
        EventBus.publish("THIRD_SDK_EXIT", exitData);
    }

    public void finalExit(String sdkName) {
        LoginEventData.Login exitData = new LoginEventData.Login();
        // Publishes an empty Login event under THIRD_SDK_EXIT_FINALLY.
        EventBus.publish("THIRD_SDK_EXIT_FINALLY", exitData);
    }


    /**
     * 显示浮层
     */
    public void showFloatWin() {
        EventBus.publish("VIEW_FLOAT_WIN_SHOW", null);
    }

    /**
     * 隐藏浮层
     */
    public void hideFloatWin() {
        EventBus.publish("VIEW_FLOAT_WIN_HIDE", null);
    }

    /**
     * Application的初始化
     *
     * @param application
     */
    public void onApplicationCreate(Application application) {
        SDKLog.i("onApplicationCreate");

        // The APPLICATION_CREATE event is published before the data, third-party and feed managers
        // below are initialized.
        EventBus.publish("APPLICATION_CREATE", application);
        DataManager.getInstance().init(application);
        ThirdSDKManager.getIns().init(application);
        FeedManager.getInstance().init();
        SDKLog.i("onApplicationCreate success");
    }

    public boolean onPluginCreate(Application app) {
        return ThirdSDKManager.getIns().onPluginCreate(app);
    }

    public void onAttachBaseContext(Context base, Application app) {
        SDKLog.i("onAttachBaseContext");
        ThirdSDKManager.getIns().onAttachBaseContext(base, app);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        SDKLog.i("onConfigurationChanged");
        ThirdSDKManager.getIns().onConfigurationChanged(newConfig);

    }

    private boolean shouldInit(Application application) {
        // Returns true only when a running-process entry has this process's pid and a name equal
        // to the package name, which is the default process name; a process named like
        // "pkg:remote" or an empty list gives false.
        ActivityManager am = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = application.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Activity创建时调用，带ExitGame标记时直接退出进程
     *
     * @param activity
     */
    public void onActivityCreate(Activity activity) {
        SDKLog.i("onActivityCreate");

        // The ExitGame extra turns this call into a shutdown: the UserAction listener, if one is
        // set, gets USER_ACTION_CODE_EXIT, then the activity finishes and the process is killed,
        // so no later initialization runs.
        if (activity.getIntent().getBooleanExtra("ExitGame", false)) {
            SDKLog.i("exitGame", "handle GameActivity with ExitGame");
            if (SDKCallBacks.getIns().getUserAction() != null) {
                SDKCallBacks.getIns().getUserAction().callback(SDKCallBack.UserAction.USER_ACTION_CODE_EXIT);
            }
            activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            // The event goes out first, then emulator detection, the current-activity record, the
            // third-party wrapper and the SMS sender are initialized with this activity.
            EventBus.publish("ACTIVITY_CREATE", activity);
            AntiEmulatorUtil.getInstance().init(activity);
            SDKWrapper.getInstance().setCurAct(activity);
            ThirdSDKWrapper.get().init();
            SMSSender.getIns().init(activity);
            SDKLog.i("onActivityCreate success");

        }

    }

    public void onLauncherActivityCreate(Activity activity) {
        Log.w("xoxo", "onLauncherActivityCreate");
        EventBus.publish("LAUNCHER_ACTIVITY_CREATE", activity);
    }

    private void recoverState(Activity activity) {
        // Relaunches the activity class name recorded by SDKWrapper with its saved extras, started
        // from SDKWrapper's current activity rather than the one passed in; nothing happens if no
        // class name is recorded.
        if (!TextUtils.isEmpty(SDKWrapper.getInstance().getTopAct())) {
            Intent top = new Intent();
            top.setComponent(new ComponentName(activity.getPackageName(), SDKWrapper.getInstance().getTopAct()));
            top.putExtras(SDKWrapper.getInstance().getTopData());
            SDKWrapper.getInstance().getAct().startActivity(top);
        }
    }

    public void onBackPressed(Activity activity) {
        EventBus.publish("ACTIVITY_BACK_PRESSED", activity);
    }

    public void onActivityDestroy(Activity activity) {
        // Publishes the destroy event first, then releases the data managers, the SMS sender's
        // hold on this activity and the third-party SDKs.
        EventBus.publish("ACTIVITY_DESTROY", activity);
        DataManager.getInstance().release();
        LocalDataManager.getIns().release();
        SMSSender.getIns().destroy(activity);
        ThirdSDKManager.getIns().onDestory();
    }

    public void onActivityStop(Activity activity) {
        EventBus.publish("ACTIVITY_STOP", activity);
    }

    public void onActivityPause(Activity activity) {
        EventBus.publish("ACTIVITY_PAUSE", activity);
    }

    public void onActivityRestart(Activity activity) {
        EventBus.publish("ACTIVITY_RESTART", activity);

        // State recovery runs before the push check; the push payload is read from the restarted
        // activity's own intent.
        recoverState(activity);
        Intent intent = activity.getIntent();
        Bundle extras = intent.getExtras();
        // A push message is stored only when both "alert" and "payload" are present; "typushid"
        // may be absent and yields null, and "state" defaults to 3.
        if (extras != null && extras.containsKey("alert") && extras.containsKey("payload")) {
            PushMessage msg = new PushMessage();
            msg.alert = extras.getString("alert");
            msg.typushid = extras.getString("typushid");
            msg.payload = extras.getString("payload");
            msg.state = extras.getInt("state", 3);
            TyNotifyReceiver.persistPushMsg(activity, msg);
        }
    }

    public void onActivityStart(Activity activity) {
        EventBus.publish("ACTIVITY_START", activity);
    }

    public void onNewIntent(Intent intent) {
        EventBus.publish("ACTIVITY_NEW_INTENT", intent);
    }

    public void onLauncherNewIntent(Intent intent) {
        Log.w("xoxo", "onLauncherNewIntent");
        EventBus.publish("LAUNCHER_ACTIVITY_NEW_INTENT", intent);
    }


    public void onLauncherResume(Activity activity) {
        Log.w("xoxo", "onLauncherResume");
        EventBus.publish("LAUNCHER_RESUME", activity);
    }

    public void onActivityResume(Activity activity) {
        EventBus.publish("ACTIVITY_RESUME", activity);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three result values are bundled into one object because EventBus.publish takes a
        // single payload.
        GameEventData.ActivityResult activityResultData = new GameEventData.ActivityResult(requestCode, resultCode, data);
        EventBus.publish("ACTIVITY_RESULT", activityResultData);
    }

}
