/*
 * Shows the account passed in the intent, with its phone in the tip text. It offers a password
 * change, which opens the reset screen prefilled with that phone, or a logout through SDKAPI that
 * also closes this screen.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

/**
 * 单个本地账号：显示当前账号，可修改密码或注销
 */
public class AlriTraLogoutAct extends AlriTraBaseActivity {

    private static final String LOCAL_LOGIN_DATA = "local_login_data";

    private LocalLoginDataWrapper data = null;

    public static void start(Context con, LocalLoginDataWrapper data) {
        Intent in = new Intent(con, AlriTraLogoutAct.class);
        in.putExtra(LOCAL_LOGIN_DATA, data);
        con.startActivity(in);
    }

    @Override
    protected void setupComponent() {
        // start must have put the wrapper here, since init and onClick read its phone directly.
        data = (LocalLoginDataWrapper) getIntent().getSerializableExtra(LOCAL_LOGIN_DATA);
    }

    @Override
    protected void freeComponent() {
        data = null;
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_logout");
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initTitle();
        setTitleText(getString("sdk_title_switch"));

        ((TextView) findViewById("tip_text")).setText(String.format(getString("sdk_logout_tip01"), data.getPhone()));
        bindViewClick(findViewById("change_password"));
        bindViewClick(findViewById("logout"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("change_password")) {
            ViewEventData.LoginClick clickData = new ViewEventData.LoginClick();
            clickData.account = data.getPhone();
            // The reset screen receives only the account's phone. It sets its own verify type.
            AlriTraResetPwdAct.start(this, clickData);
        } else if (v.getId() == getId("logout")) {
            SDKAPI.getIns().logout();
            finish();
        }
    }
}
