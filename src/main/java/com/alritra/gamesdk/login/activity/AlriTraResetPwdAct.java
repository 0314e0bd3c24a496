/*
 * Receives an optional LoginClick to prefill the phone and always tags it with verify type
 * "resetPwd". On submit it needs a valid phone and code plus a password of at least six characters
 * before calling setPwdByVerifyCode. The reply's info is toasted. On success it either continues a
 * pending login with the returned token or just closes.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.login.view.CodeButton;
import com.alritra.gamesdk.util.SDKToast;

import org.json.JSONObject;

/**
 * 找回/修改密码：手机号+验证码设置新密码
 */
public class AlriTraResetPwdAct extends AlriTraBaseActivity {

    private static final String LOGIN_CLICK = "login_click";

    private EditText account = null;
    private EditText smsCode = null;
    private EditText password = null;
    private ViewEventData.LoginClick loginData = null;

    /**
     * Opens with an empty form.
     */
    public static void start(Context con) {
        start(con, null);
    }

    public static void start(Context con, ViewEventData.LoginClick data) {
        Intent in = new Intent(con, AlriTraResetPwdAct.class);
        if (data != null) {
            in.putExtra(LOGIN_CLICK, data);
        }
        con.startActivity(in);
    }

    @Override
    protected void setupComponent() {
        // A passed LoginClick is reused as is, so fields the caller set, such as account, come
        // along. A missing one is replaced by an empty instance, so later code never sees null.
        loginData = (ViewEventData.LoginClick) getIntent().getSerializableExtra(LOGIN_CLICK);
        if (loginData == null) {
            loginData = new ViewEventData.LoginClick();
        }
        // Set after the null check, so it overrides any verify type the caller's data carried.
        loginData.typeVerifyCode = "resetPwd";
    }

    @Override
    protected void freeComponent() {
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_find_pwd");
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initTitle();
        setTitleText(getString("sdk_title_reset_pwd"));

        account = (EditText) findViewById("account");
        smsCode = (EditText) findViewById("sms_code");
        password = (EditText) findViewById("password");
        bindViewClick(findViewById("submit"));

        if (!TextUtils.isEmpty(loginData.account)) {
            account.append(loginData.account);
        }
        initCodeButton((CodeButton) findViewById("get_sms_code"), account, loginData);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("submit") && validatePhoneAndCode(account, smsCode, loginData)) {
            loginData.password = password.getText().toString();
            // Length is counted in chars without trimming: "12345" shows the error, while "123456"
            // submits.
            if (loginData.password.length() < 6) {
                SDKToast.Toast(getString("sdk_input_error_01"));
            } else {
                submit();
            }
        }
    }

    private void submit() {
        LoginNetMsgCenter.getInstance().setPwdByVerifyCode(this, loginData).subscribe(new Reply<JSONObject>() {
            @Override
            public void onNext(JSONObject jsonObject) {
                TokenResult result = new TokenResult().parse(jsonObject);
                SDKToast.Toast(result.getInfo());
                // A non-zero code stops after the toast and keeps the screen open for another try.
                if (result.getCode() != 0) {
                    return;
                }
                // A login still waiting on the new password goes on with the returned token.
                LoginResult current = LoginManager.getInstance().getLoginResult();
                // With no login result, or one whose code is not 0, and a non-empty token, the
                // player is logged in. A successful current login, or an empty token, only closes
                // the screen.
                if ((current == null || current.getCode() != 0) && !TextUtils.isEmpty(result.token)) {
                    loginByToken(result);
                } else {
                    finish();
                }
            }
        });
    }
}
