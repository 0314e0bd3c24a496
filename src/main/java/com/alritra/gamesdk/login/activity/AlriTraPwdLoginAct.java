/*
 * Takes an optional local account from the intent to prefill the phone. On login it checks the
 * phone with validatePhone, requires a non-empty password, sends both through
 * LoginNetMsgCenter.loginNormal and hands the TokenResult to loginByToken. The forgot link opens
 * the reset screen with whatever phone is typed.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKToast;

/**
 * 手机号+密码登录：密码校验通过后用返回的token登录
 */
public class AlriTraPwdLoginAct extends AlriTraBaseActivity {

    private static final String LOCAL_LOGIN_DATA = "local_login_data";

    private EditText account = null;
    private EditText password = null;
    private ViewEventData.LoginClick loginData = new ViewEventData.LoginClick();

    public static void start(Context con, LocalLoginDataWrapper data) {
        Intent in = new Intent(con, AlriTraPwdLoginAct.class);
        // With null the extra is left out, so setupComponent reads null and no phone is prefilled.
        if (data != null) {
            in.putExtra(LOCAL_LOGIN_DATA, data);
        }
        con.startActivity(in);
    }

    @Override
    protected void setupComponent() {
        loginData.localLoginData = (LocalLoginDataWrapper) getIntent().getSerializableExtra(LOCAL_LOGIN_DATA);
    }

    @Override
    protected void freeComponent() {
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_pwd_login");
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initTitle();
        setTitleText(getString("login_by_password"));

        account = (EditText) findViewById("account");
        password = (EditText) findViewById("password");
        bindViewClick(findViewById("login_btn"));
        bindViewClick(findViewById("forgot_pwd"));
        drawUnderLine((TextView) findViewById("forgot_pwd"), getString("sdk_forgot_pwd"));

        // Prefills only when the account has a phone; accounts without one open with an empty
        // field.
        if (loginData.localLoginData != null && !TextUtils.isEmpty(loginData.localLoginData.getPhone())) {
            account.append(loginData.localLoginData.getPhone());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("login_btn")) {
            login();
        } else if (v.getId() == getId("forgot_pwd")) {
            ViewEventData.LoginClick resetData = new ViewEventData.LoginClick();
            // The typed phone is trimmed but not validated, and the reset screen prefills it as
            // given.
            resetData.account = account.getText().toString().trim();
            AlriTraResetPwdAct.start(this, resetData);
        }
    }

    private void login() {
        // The password is kept untrimmed, so spaces count. It is stored before validation, so
        // loginData holds it either way.
        loginData.password = password.getText().toString();
        if (!validatePhone(account, loginData)) {
            return;
        }
        // An empty password stops here with a toast. No length rule applies, unlike the reset
        // screen's minimum of six.
        if (TextUtils.isEmpty(loginData.password)) {
            SDKToast.Toast(getString("sdk_input_password"));
            return;
        }
        LoginNetMsgCenter.getInstance().loginNormal(this, loginData).subscribe(new Reply<TokenResult>() {
            @Override
            public void onNext(TokenResult result) {
                loginByToken(result);
            }
        });
    }
}
