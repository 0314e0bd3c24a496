/*
 * Shows the phone-number login screen, where the user types a number and an SMS code. Each
 * decision, such as validating the number, requesting a code, logging in, switching to password
 * login or handling back, is passed to LoginPresenter, which calls back into the show, hide and
 * style methods here. The presenter is created in setupComponent and freed in freeComponent, and
 * init depends on it already existing because it hands the launching intent to
 * presenter.initViews. The two start overloads put either a hide-password flag or a stored account
 * into that intent.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.login.activity.presenter.LoginPresenter;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.view.CodeButton;
import com.alritra.gamesdk.util.SDKLog;

public class AlriTraLoginAct extends AlriTraBaseActivity {

    private TextView tip = null;
    private EditText sms_code = null;
    private EditText account = null;
    private CodeButton get_sms_code = null;
    private Button login_btn = null;
    private TextView pwdLogin = null;
    private LoginPresenter presenter = null;
    /**
     * Extra keys written by the start overloads; the intent carrying them reaches the presenter in
     * init.
     */
    private static final String HIDE_PWD_LOGIN = "hide_pwd_login";
    private static final String LOCAL_LOGIN_DATA = "local_login_data";

    public static void start(Context con, boolean hidePwd) {
        Intent login = new Intent(con, AlriTraLoginAct.class);
        login.putExtra(HIDE_PWD_LOGIN, hidePwd);
        con.startActivity(login);
    }

    public static void start(Context con, LocalLoginDataWrapper data) {
        SDKLog.i("AlriTraLoginAct started for local account login");
        Intent login = new Intent(con, AlriTraLoginAct.class);
        // With null data no extra is added.
        if (data != null) {
            login.putExtra(LOCAL_LOGIN_DATA, data);
        }
        con.startActivity(login);
    }

    @Override
    protected void onTopDataSaved(Bundle saveState) {
        super.onTopDataSaved(saveState);
        // The presenter adds its own state after the base class has saved its part.
        presenter.onDataSaved(saveState);
    }

    @Override
    protected void setupComponent() {
        presenter = new LoginPresenter(this);
    }

    @Override
    protected void freeComponent() {
        presenter.free();
        presenter = null;
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_mobile_login");
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        initTitle();
        setTitleText(getString("sdk_title_login"));

        tip = (TextView) findViewById("tip");
        sms_code = (EditText) findViewById("sms_code");
        account = (EditText) findViewById("account");
        get_sms_code = (CodeButton) findViewById("get_sms_code");
        login_btn = (Button) findViewById("login_btn");
        pwdLogin = (TextView) findViewById("pwdLogin");

        // Only the login button is bound here; pwdLogin gets its click binding in showPwdLogin, so
        // it stays inert until the presenter shows it.
        bindViewClick(login_btn);
        // Selected state is the error look (see showAccountErrorStyle), so both fields start
        // unselected.
        showAccountNormalStyle();
        sms_code.setSelected(false);
        sms_code.clearFocus();

        initListeners();

        presenter.initViews(getIntent());

        // Prefilled only after presenter.initViews has seen the intent; because the text listener
        // is already registered, this append also reaches onAccountTextChanged.
        account.append(presenter.getPhoneNumber());
        account.clearFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initListeners() {
        // account input listener
        account.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the initial prefill, is forwarded so the presenter tracks
                // the number itself.
                presenter.onAccountTextChanged(s);
            }
        });

        // request sms code
        get_sms_code.setConditioner(new CodeButton.Conditioner() {

            @Override
            public boolean condition() {
                // CodeButton asks this before requesting a code, and the request goes ahead only
                // when the presenter accepts the number.
                return presenter.validateAcc(true);
            }
        });
        get_sms_code.setListener(new CodeButton.CodeListener() {

            @Override
            public void onGetCode(int type) {
                // Only type 0 requests a code; any other type is ignored.
                switch (type) {
                    case 0:
                        presenter.requestVerifyCode();
                        break;

                    default:
                        break;
                }

            }
        });
    }

    /**
     * Hides the password-login link.
     */
    public void hidePwdLogin() {
        // INVISIBLE keeps the link's space in the layout, unlike GONE.
        pwdLogin.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the password-login link, binds its click and underlines its label.
     */
    public void showPwdLogin() {
        pwdLogin.setVisibility(View.VISIBLE);
        bindViewClick(pwdLogin);
        drawUnderLine(pwdLogin, getString("login_by_password"));
    }

    public void resetCodeBtn() {
        // Guards calls made before init has looked up the views.
        if (get_sms_code != null) {
            get_sms_code.setState(CodeButton.State.NOMAL);
        }
    }

    public void showAccountErrorStyle() {
        account.setSelected(true);
    }

    public void showAccountNormalStyle() {
        account.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("login_btn")) {
            // Only the trimmed code is passed; the presenter already holds the number from the
            // text listener.
            presenter.onLoginClick(sms_code.getText().toString().trim());
        } else if (v.getId() == getId("pwdLogin")) {
            presenter.onPwdLoginClick();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the presenter alone decides what back does.
        presenter.onBackPressed();
    }

}
