/*
 * Runs the SMS-code login screen. It keeps the typed phone number and code in one LoginClick
 * object and validates them. It asks LoginNetMsgCenter to send and then check the code, and hands
 * a returned token to LoginManager. initViews should run first: it loads the stored
 * LocalLoginDataWrapper and the hide flag from the intent extras, and these decide whether
 * password login is offered, what the back key does and what getPhoneNumber returns. Network
 * results come back through RxJava subscribers that call the activity, and free() clears that
 * reference.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraPwdLoginAct;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.VerifyCodeModel;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 登录界面逻辑层
 */
public class LoginPresenter {

    /**
     * Bundle key shared by initViews, which reads it from the intent extras, and onDataSaved,
     * which writes it into saved state.
     */
    private static final String LOCAL_LOGIN_DATA = "local_login_data";
    /**
     * Key for the hidePwd flag, read and written alongside LOCAL_LOGIN_DATA.
     */
    private static final String HIDE_PWD_LOGIN = "hide_pwd_login";

    private AlriTraLoginAct activity;

    /**
     * Collects form input across calls: onAccountTextChanged sets account, onLoginClick sets
     * smsCode and requestVerifyCode sets typeVerifyCode. The same object goes to the network
     * layer, so each request sees the latest values.
     */
    private ViewEventData.LoginClick loginData = new ViewEventData.LoginClick();

    /**
     * 登录数据
     */
    private LocalLoginDataWrapper data = null;

    /***
     * 账号登录开启时：false 显示密码登录，true 隐藏密码登录
     */
    private boolean hidePwd = false;

    public LoginPresenter(AlriTraLoginAct activity) {
        this.activity = activity;
    }

    /**
     * Both values are written only when data is non-null, so with no stored login data the hide
     * flag is not saved either.
     */
    public void onDataSaved(Bundle outState) {
        if (data != null) {
            outState.putSerializable(LOCAL_LOGIN_DATA, data);
            outState.putBoolean(HIDE_PWD_LOGIN, hidePwd);
        }
    }

    /**
     * Runs on every edit without a toast, so the field style tracks the input. Spaces at either
     * end are trimmed before the check.
     */
    public void onAccountTextChanged(Editable editable) {
        loginData.account = editable.toString().trim();
        validateAcc(false);
    }

    /**
     * 手机号校验
     *
     * @param hasToast 校验失败时是否弹出提示
     */
    public boolean validateAcc(boolean hasToast) {
        // The phone rule itself is in SDKValid.validatePho; here the result only picks the normal
        // or error style and, when asked, a toast with a resource string.
        boolean isAccountValid = SDKValid.validatePho(loginData.account);
        if (isAccountValid) {
            activity.showAccountNormalStyle();
        } else {
            activity.showAccountErrorStyle();
            if (hasToast) {
                SDKToast.Toast(activity.getString("sdk_input_error_00"));
            }
        }
        return isAccountValid;
    }

    /**
     * 短信登录点击
     */
    public void onLoginClick(String code) {
        // The code is stored before any check, so a rejected attempt still updates loginData. The
        // phone is checked first with a toast, then an empty code gets its own prompt, and only a
        // non-empty code reaches validateSMSCode.
        loginData.smsCode = code;
        if (validateAcc(true)) {
            if (!TextUtils.isEmpty(loginData.smsCode)) {
                validateSMSCode();
            } else {
                SDKToast.Toast("请输入验证码");
            }
        }
    }

    public void initViews(Intent intent) {
        //1.获取参数
        if (intent != null && intent.getExtras() != null) {
            // Each key is read only if present, so a missing extra leaves data null and hidePwd
            // false.
            Bundle args = intent.getExtras();
            if (args.containsKey(LOCAL_LOGIN_DATA)) {
                data = (LocalLoginDataWrapper) args.getSerializable(LOCAL_LOGIN_DATA);
            }
            if (args.containsKey(HIDE_PWD_LOGIN)) {
                hidePwd = args.getBoolean(HIDE_PWD_LOGIN);
            }
        }
        //2.界面逻辑
        final LoginConfig loginConfig = SDKWrapper.getInstance().getLoginConfig();
        // A missing config or a false account flag always hides password login; only with account
        // on does hidePwd choose. For example, account true and hidePwd false calls showPwdLogin.
        if (loginConfig != null && loginConfig.account) {
            if (!hidePwd) {
                activity.showPwdLogin();
            } else {
                activity.hidePwdLogin();
            }
        } else {
            activity.hidePwdLogin();
        }
    }

    /**
     * 密码登录点击
     */
    public void onPwdLoginClick() {
        // Passes the stored data, which is null when the intent carried none.
        AlriTraPwdLoginAct.start(activity, this.data);
    }

    /**
     * 请求获取验证
     */
    public void requestVerifyCode() {
        // Sent as the whatfor parameter of the send-code request.
        loginData.typeVerifyCode = "register";
        LoginNetMsgCenter.getInstance().requestVerifyCode(activity, loginData)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is logged; it is toasted only if SDKWrapper did not handle it
                        // as a network error. The code button is reset either way so the user can
                        // ask again.
                        SDKLog.e(e.getLocalizedMessage(), e);
                        if (!SDKWrapper.getInstance().handledNetworkError(e)) {
                            SDKToast.Toast(e.getMessage());
                        }
                        if (activity != null) {
                            activity.resetCodeBtn();
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // The org.json object is turned back into text so Gson can map it onto
                        // VerifyCodeModel.
                        VerifyCodeModel verifyCodeModel = new
                                Gson().fromJson(jsonObject.toString(), VerifyCodeModel.class);
                        onGetCode(verifyCodeModel);
                    }
                });
    }

    public void onGetCode(VerifyCodeModel verifyCodeModel) {
        if (verifyCodeModel != null) {
            // Result code 0 means the code was sent.
            if (verifyCodeModel.getResult().getCode() == 0) {
                String phoneNum = verifyCodeModel.getResult().getMobile();
                // The success info is toasted only when the mobile echoed by the server equals the
                // current account. If the user edited the number while the request was in flight,
                // the toast is skipped.
                if (!TextUtils.isEmpty(phoneNum) && phoneNum.equals(loginData.account)) {
                    SDKToast.Toast(verifyCodeModel.getResult().getInfo());
                }
            } else {
                if (activity != null) {
                    activity.resetCodeBtn();
                }
                SDKToast.Toast(verifyCodeModel.getResult().getInfo());
            }
        }
    }

    /**
     * 校验验证码
     */
    public void validateSMSCode() {
        // Sends the stored account and smsCode. On failure the code button is not reset, unlike
        // requestVerifyCode.
        LoginNetMsgCenter.getInstance().checkSmsVerifyCode(activity, loginData)
                .subscribe(new Subscriber<JSONObject>() {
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
                        // A nonzero result code shows the server info through the two-argument
                        // toast. Code 0 with a non-empty token logs in through LoginManager, and
                        // an empty token does nothing.
                        TokenResult tokenResult = new TokenResult().parse(jsonObject.toString());
                        if (tokenResult.getCode() != 0) {
                            SDKToast.Toast(tokenResult.getInfo(), 1);
                        } else {
                            String token = tokenResult.token;
                            if (!TextUtils.isEmpty(token)) {
                                LoginManager.getInstance().loginByToken(activity, token);
                            }
                        }
                    }
                });
    }

    /**
     * 监听返回键事件
     */
    public void onBackPressed() {
        // With stored login data the activity handles back itself. Without it, leaving counts as a
        // cancelled login and is reported to LoginManager as a failure.
        if (this.data != null) {
            activity.holdBackPressedEvent();
        } else {
            LoginManager.getInstance().loginFailed("登录取消");
        }
    }

    public String getPhoneNumber() {
        // Returns an empty string, not null, when no data was passed in.
        return this.data != null ? this.data.getPhone() : "";
    }

    public void free() {
        // Later callbacks that test activity for null then skip their UI calls.
        this.activity = null;
    }
}
