/*
 * Wraps each login-related HTTP call. Every method fills a UserService request with the app and
 * client ids from SDKWrapper plus device or form values. It pipes the Gson JsonObject result
 * through TyTransformer's JSON transformer, so callers get an org.json JSONObject; the SMS config
 * and password calls get a parsed model instead. init() must run before any request, since
 * userService and sdkWrapper start null. reportUser builds its own service on a separate Retrofit
 * and signs its query with an MD5 of the parameters.
 */
package com.alritra.gamesdk.login.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.model.SMSConfigResult;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.util.AntiEmulatorUtil;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.IDeviceInfo;
import com.alritra.gamesdk.util.MD5Util;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.AlriTraUtil;

import org.json.JSONObject;

import retrofit.Retrofit;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginNetMsgCenter {
    /**
     * Built in init from SDKWrapper's Retrofit; every request method except reportUser goes
     * through it.
     */
    private UserService userService = null;
    private static LoginNetMsgCenter instance = null;
    private SDKWrapper sdkWrapper = null;
    private Retrofit _retrofit = SDKWrapper.getInstance().getRetrofit();

    /**
     * Reads Retrofit from SDKWrapper on each call, so refreshApi can rebuild the service after the
     * wrapper's Retrofit changes.
     */
    public void init() {
        sdkWrapper = SDKWrapper.getInstance();
        userService = SDKWrapper.getInstance().getRetrofit().create(UserService.class);
    }

    public void refreshApi() {
        init();
    }

    /**
     * Creates the shared instance lazily; creating it does not build the service.
     */
    public static LoginNetMsgCenter getInstance() {
        if (instance == null) {
            instance = new LoginNetMsgCenter();
        }
        return instance;
    }

    //配置登录方式
    public Observable<JSONObject> configLoginWay(Context context, String sdkName) {
        // Device values are read here from AlriTraUtil. sdkName is sent as clientSdk, and the
        // package name comes from a string resource.
        return userService.configLoginWay(sdkWrapper.getAppId(), AlriTraUtil.getDeviceId(),
                sdkWrapper.getClientId(), AlriTraUtil.getPhoneType(),
                AlriTraUtil.getDeviceName(), AlriTraUtil.getEncryptMac(), AlriTraUtil.getIMEI(),
                AlriTraUtil.getIMSI(), AlriTraUtil.getAndroidId(), AlriTraUtil.getICCID(), sdkName,
                ResourceUtil.getString(context,"alritra_packageName"))
                .compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }

    /**
     * Sends only the access token, with no app or client id.
     */
    public Observable<JSONObject> get360UserInfo(Context context, String accessToken) {
        return userService.get360UserInfo(accessToken)
                .compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }
    /**
     * 通过图游ID绑定
     */
    public Observable<JSONObject> requestBindTyIDCode(Context context, String accountNum,
                                                     String tyId, String pwd) {
        return userService.bindByTyId(sdkWrapper.getAppId(),
                sdkWrapper.getClientId(), accountNum, tyId, pwd)
                .compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }

    /**
     * 通过token获取同一手机号用户列表
     */
    public Observable<JSONObject> listUserByToken(Context context, String token) {
        // Returns the users tied to the same verified phone as the token.
        return userService.listSamePhoneUser(sdkWrapper.getAppId(),
                sdkWrapper.getClientId(), token)
                .compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }

    /**
     * 校验验证码
     */
    public Observable<JSONObject> checkSmsVerifyCode(Context context, ViewEventData.LoginClick loginClickData) {
        // Besides the phone and code, sends playerTag, the unique device id, the emulator check
        // result as an int, and the id version.
        return userService.checkSmsVerifyCode(sdkWrapper.getAppId(), sdkWrapper.getClientId(), loginClickData.account,
                loginClickData.smsCode, loginClickData.playerTag, IDeviceInfo.getUniqueDeviceID(context),
                AntiEmulatorUtil.getInstance().isEmulator(), IDeviceInfo.getUniqueDeviceIDVersion())
                .compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }

    /**
     * 请求验证码
     */
    public Observable<JSONObject> requestVerifyCode(Context context, ViewEventData.LoginClick data) {
        // The user id falls back to "0" when there is no stored login data or its id is empty;
        // otherwise the stored account's id is sent.
        String id = "0";
        if (data != null && data.localLoginData != null) {
            if (!TextUtils.isEmpty(data.localLoginData.getId())) {
                id = data.localLoginData.getId();
            }
        }
        return userService.getSmsLoginVerifyCode(sdkWrapper.getAppId(),
                sdkWrapper.getClientId(), data.account, data.typeVerifyCode, id, IDeviceInfo.getUniqueDeviceID(context),
                AntiEmulatorUtil.getInstance().isEmulator(), IDeviceInfo.getUniqueDeviceIDVersion())
                .compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }
    
    /**
     * 判断bindcode
     */
    public Observable<JSONObject> checkSmsBind(String bindOrderId) {
        // Unlike the other calls, this takes no Context and uses the no-argument transformer
        // overload.
        return userService.checkSmsBind(sdkWrapper.getAppId(),
                sdkWrapper.getClientId(), bindOrderId)
                .compose(TyTransformer.<JsonObject>getJsonTransformer());
    }

    public Observable<JSONObject> loginByToken(Context context, String token) {
        // Device fields come from the PhoneInfo cached in SDKWrapper, whereas configLoginWay and
        // loginGuest read them from AlriTraUtil.
        PhoneInfo phoneInfo = sdkWrapper.getPhoneInfo();
        // The anti-emulator map is spread into extra query parameters. subscribeOn moves the
        // subscription to RxJava's I/O scheduler; only this method and loginGuest set a scheduler
        // here.
        return userService.loginByToken(sdkWrapper.getAppId(), sdkWrapper.getClientId(),
                token, phoneInfo.getPhoneType(), phoneInfo.getDeviceName(), phoneInfo.getMac(),
                phoneInfo.getIMEI(), phoneInfo.getIMSI(), phoneInfo.getAndroidId(),phoneInfo.getICCID(),
                ResourceUtil.getString(context,"alritra_packageName"),
                ResourceUtil.getString(context,"alritra_channelName"),
                ResourceUtil.getString(context,"alritra_build_number"),
                AlriTraUtil.getPackageVersionCode(),CMacAddr2.getins().getUuid(),
                AntiEmulatorUtil.getInstance().getAntiMap(), IDeviceInfo.getUniqueDeviceID(context),
                AntiEmulatorUtil.getInstance().isEmulator(), IDeviceInfo.getUniqueDeviceIDVersion())
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }

    /**
     * A second transformer maps each JSONObject to SMSConfigResult through its parse method, so
     * subscribers get a model instead of raw JSON.
     */
    public Observable<SMSConfigResult> smsConfigBind(Context context, String token, String id, String pwd) {
        return
        userService.getGuestBindCode(sdkWrapper.getClientId(),
                sdkWrapper.getAppId(), token, id, pwd)
        .compose(TyTransformer.<JsonObject>getJsonTransformer(context))
        .compose(new Observable.Transformer<JSONObject, SMSConfigResult>() {
            @Override
            public Observable<SMSConfigResult> call(Observable<JSONObject> os) {
                return os.map(new Func1<JSONObject, SMSConfigResult>() {
                    @Override
                    public SMSConfigResult call(JSONObject jsonObject) {
                        return new SMSConfigResult().parse(jsonObject);
                    }
                });
            }
        });
    }
    /**
     * 短信登陆获得配置的通道
     */
    public Observable<SMSConfigResult> smsConfigLogin(Context context) {
        // Same mapping as smsConfigBind, but it needs only the client and app ids.
        return
                userService.getSmsConfig(sdkWrapper.getClientId(),
                        sdkWrapper.getAppId())
                        .compose(TyTransformer.<JsonObject>getJsonTransformer(context))
                        .compose(new Observable.Transformer<JSONObject, SMSConfigResult>() {
                            @Override
                            public Observable<SMSConfigResult> call(Observable<JSONObject> os) {
                                return os.map(new Func1<JSONObject, SMSConfigResult>() {
                                    @Override
                                    public SMSConfigResult call(JSONObject jsonObject) {
                                        return new SMSConfigResult().parse(jsonObject);
                                    }
                                });
                            }
                        });
    }

    /**
     * Creates a guest account from device values plus the given playerTag.
     */
    public Observable<JSONObject> loginGuest(Context context, String playerTag) {
        return userService.guestLogin(sdkWrapper.getAppId(), AlriTraUtil.getDeviceId(),
                sdkWrapper.getClientId(), AlriTraUtil.getPhoneType(),
                AlriTraUtil.getDeviceName(), AlriTraUtil.getEncryptMac(), AlriTraUtil.getIMEI(),
                AlriTraUtil.getIMSI(), AlriTraUtil.getAndroidId(), AlriTraUtil.getICCID(),
                IDeviceInfo.getUniqueDeviceID(context), AntiEmulatorUtil.getInstance().isEmulator(),
                IDeviceInfo.getUniqueDeviceIDVersion(), playerTag)
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }

    public Observable<TokenResult> loginNormal(Context context, ViewEventData.LoginClick clickData) {
        // Unlike requestVerifyCode, the fallback user id here is an empty string.
        String id = "";
        if (clickData.localLoginData != null) {
            if (!TextUtils.isEmpty(clickData.localLoginData.getId())) {
                id = clickData.localLoginData.getId();
            }
        }
        // The password is sent as a form field, and the reply is parsed into a TokenResult for the
        // caller to check.
        return userService.
                checkPassword(sdkWrapper.getAppId(), sdkWrapper.getClientId(),
                        clickData.account, clickData.password, id)
                .compose(TyTransformer.<JsonObject>getJsonTransformer(context))
                .compose(new Observable.Transformer<JSONObject, TokenResult>() {
                    @Override
                    public Observable<TokenResult> call(Observable<JSONObject> os) {
                        return os.map(new Func1<JSONObject, TokenResult>() {
                            @Override
                            public TokenResult call(JSONObject jsonObject) {
                                return new TokenResult().parse(jsonObject);
                            }
                        });
                    }
                });
    }

    /**
     * 验证码方式设置新密码
     */
    public Observable<JSONObject> setPwdByVerifyCode(Context context, ViewEventData.LoginClick data) {
        // The new password and the SMS code travel together, so the server checks the code in the
        // same request.
        return userService.changePassword(sdkWrapper.getAppId(),
                sdkWrapper.getClientId(), data.account, data.password, data.smsCode)
                .compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }

    /**
     * 上报用户
     */
    public Observable<JSONObject> reportUser(Context context, String accusedUserID) {
        // A separate Retrofit with its own base is fetched from SDKWrapper and a new service is
        // created on each call, leaving userService untouched.
        Retrofit reportRetrofit = SDKWrapper.getInstance().getRetrofit("http://report.example");
        UserService reportService = reportRetrofit.create(UserService.class);

        String domain = "report.example";
        String type = "1";

        // 签名：域名包裹的参数串取 MD5
        String signstr = "%s-api-userid=%s" +
                "accused_userid=%s" +
                "clientid=%s" +
                "gameid=%s" +
                "type=%s" +
                "-%s-api";
        // The placeholders fill in this order: domain, uid, accused id, client id, app id, type,
        // domain. With domain D, uid u1, accused u2, client c, game g and type 1, the string is
        // D-api-userid=u1accused_userid=u2clientid=cgameid=gtype=1-D-api, and its MD5 becomes
        // sign.
        signstr = String.format(signstr, domain, SDKWrapper.getInstance().getUid(),
                accusedUserID, SDKWrapper.getInstance().getClientId(), SDKWrapper.getInstance().getAppId(),
                type, domain);
        String md5signstr = MD5Util.MD5(signstr);

        // The signed values go out again as separate query parameters with act and sign; the
        // domain appears only inside the signature.
        return reportService.reportUser("api.reportUser",
                SDKWrapper.getInstance().getUid(),
                SDKWrapper.getInstance().getClientId(),
                SDKWrapper.getInstance().getAppId(),
                accusedUserID,
                type,
                md5signstr)
                .compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }
}
