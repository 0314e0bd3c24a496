package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.VerifyCodeModel;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.login.view.CodeButton;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 找回/修改密码：手机号+验证码设置新密码
 */
public class AlriTraResetPwdAct extends AlriTraBaseActivity {

    private static final String LOGIN_CLICK = "login_click";

    private EditText account = null;
    private EditText smsCode = null;
    private EditText password = null;
    private CodeButton getSmsCode = null;
    private ViewEventData.LoginClick loginData = null;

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

    /**
     * Asks the server for an SMS code for data.account; a refused or failed request frees the
     * button at once. Shared by the screens that send codes.
     */
    static void requestVerifyCode(AlriTraBaseActivity act, ViewEventData.LoginClick data, final CodeButton button) {
        LoginNetMsgCenter.getInstance().requestVerifyCode(act, data).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getLocalizedMessage(), e);
                if (!SDKWrapper.getInstance().handledNetworkError(e)) {
                    SDKToast.Toast(e.getMessage());
                }
                button.setState(CodeButton.State.NOMAL);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                VerifyCodeModel model = new Gson().fromJson(jsonObject.toString(), VerifyCodeModel.class);
                SDKToast.Toast(model.getResult().getInfo());
                if (model.getResult().getCode() != 0) {
                    button.setState(CodeButton.State.NOMAL);
                }
            }
        });
    }

    @Override
    protected void setupComponent() {
        loginData = (ViewEventData.LoginClick) getIntent().getSerializableExtra(LOGIN_CLICK);
        if (loginData == null) {
            loginData = new ViewEventData.LoginClick();
        }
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
        getSmsCode = (CodeButton) findViewById("get_sms_code");
        bindViewClick(findViewById("submit"));

        if (!TextUtils.isEmpty(loginData.account)) {
            account.append(loginData.account);
        }

        getSmsCode.setConditioner(new CodeButton.Conditioner() {
            @Override
            public boolean condition() {
                return validateAcc();
            }
        });
        getSmsCode.setListener(new CodeButton.CodeListener() {
            @Override
            public void onGetCode(int type) {
                requestVerifyCode(AlriTraResetPwdAct.this, loginData, getSmsCode);
            }
        });
    }

    private boolean validateAcc() {
        loginData.account = account.getText().toString().trim();
        account.setSelected(!SDKValid.validatePho(loginData.account));
        if (account.isSelected()) {
            SDKToast.Toast(getString("sdk_input_error_00"));
        }
        return !account.isSelected();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("submit") && validateAcc()) {
            loginData.smsCode = smsCode.getText().toString().trim();
            loginData.password = password.getText().toString();
            if (TextUtils.isEmpty(loginData.smsCode)) {
                SDKToast.Toast(getString("sdk_input_error_03"));
            } else if (loginData.password.length() < 6) {
                SDKToast.Toast(getString("sdk_input_error_01"));
            } else {
                submit();
            }
        }
    }

    private void submit() {
        LoginNetMsgCenter.getInstance().setPwdByVerifyCode(this, loginData).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getLocalizedMessage(), e);
                if (!SDKWrapper.getInstance().handledNetworkError(e)) {
                    SDKToast.Toast(e.getMessage());
                }
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                TokenResult result = new TokenResult().parse(jsonObject);
                SDKToast.Toast(result.getInfo());
                if (result.getCode() != 0) {
                    return;
                }
                // A login still waiting on the new password goes on with the returned token.
                LoginResult current = LoginManager.getInstance().getLoginResult();
                boolean loggedIn = current != null && current.getCode() == 0;
                if (!loggedIn && !TextUtils.isEmpty(result.token)) {
                    LoginManager.getInstance().loginByToken(AlriTraResetPwdAct.this, result.token);
                } else {
                    finish();
                }
            }
        });
    }
}
