/*
 * Shows the choice of login methods: way buttons, a local-accounts link, a single-login icon,
 * tips, a version label and a protocol checkbox. PreLoginPresenter is created in setupComponent,
 * receives the first two way buttons from init, and then drives the screen through the show and
 * hide methods here. Each shown way button carries its SDK name in its tag, and onClick hands that
 * tag to presenter.onWayClick. Back presses are ignored on this screen.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.login.activity.presenter.PreLoginPresenter;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.ArrayList;

public class AlriTraPreLoginAct extends AlriTraBaseActivity {

    private TextView login_btn_0 = null;
    private TextView login_btn_1 = null;
    private TextView login_btn_2 = null;
    private TextView login_tips = null;
    private View separator = null;
    private ImageView danji = null;
    private TextView localAccounts = null;
    private CheckBox check = null;
    private LinearLayout checkContainer = null;
    private TextView protocol = null;
    private TextView version = null;
    private PreLoginPresenter presenter = null;

    public static void start(Context context) {
        SDKLog.i("show login ways");
        Intent in = new Intent(context, AlriTraPreLoginAct.class);
        context.startActivity(in);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupComponent() {
        presenter = new PreLoginPresenter(this);
    }

    @Override
    protected void freeComponent() {
        presenter.free();
        presenter = null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        findViews();
        initCommonViews();

        // Only buttons 0 and 1 go to the presenter; within this class login_btn_2 is set only by
        // showForceLoginStyle, which hides it.
        ArrayList<TextView> list = new ArrayList<TextView>();
        list.add(login_btn_0);
        list.add(login_btn_1);

        presenter.initLoginWays(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews() {
        SDKLog.i("find views");

        localAccounts = (TextView) findViewById("local_accounts");
        danji = (ImageView) findViewById("danji");
        login_tips = (TextView) findViewById("login_tips");
        login_btn_0 = (TextView) findViewById("login_btn_0");
        login_btn_1 = (TextView) findViewById("login_btn_1");
        login_btn_2 = (TextView) findViewById("login_btn_2");
        separator = findViewById("separator");
        version = (TextView) findViewById("version");
        check = (CheckBox) findViewById("check");
        checkContainer = (LinearLayout) findViewById("check_ll");
        protocol = (TextView) findViewById("protocol");
    }

    public void updateWays(ArrayList<LoginConfig.SdkInfo> way2Show) {
    }

    public void hideLoginWay(TextView way) {
        SDKLog.i("hide login ways:" + way.getId());
        // GONE takes the button out of the layout, so the remaining buttons close up.
        way.setVisibility(View.GONE);
    }

    /**
     * The way button shows its label and carries the SDK name in its tag, as in the force-login
     * style.
     */
    public void showLoginWay(TextView way, LoginConfig.SdkInfo info) {
        String label = presenter.getWayLabel(info);

        SDKLog.i("show login ways:" + label);
        way.setVisibility(View.VISIBLE);
        way.setText(label);
        // onClick reads this tag back and passes it to the presenter as the chosen SDK name.
        way.setTag(info.name);
        bindViewClick(way);
    }

    public void showForceLoginStyle(String forceLoginSdkName) {
        SDKLog.i("show force login ways");

        // Only button 0 remains, labelled through ThirdSDKManager instead of the presenter, while
        // buttons 1 and 2 and the separator are collapsed.
        login_btn_0.setVisibility(View.VISIBLE);
        login_btn_0.setText(ThirdSDKManager.getIns().getSDKLabel(forceLoginSdkName));
        login_btn_0.setTag(forceLoginSdkName);

        bindViewClick(login_btn_0);
        login_btn_1.setVisibility(View.GONE);
        login_btn_2.setVisibility(View.GONE);
        separator.setVisibility(View.GONE);
    }

    public void showTips(String tip) {
        SDKLog.i("show login tip");

        login_tips.setText(tip);
        login_tips.setVisibility(View.VISIBLE);
    }

    public void hideTips() {
        SDKLog.i("hide login tips");

        login_tips.setVisibility(View.GONE);
    }

    public void hideLocalAccounts() {
        SDKLog.i("hide local accounts");

        localAccounts.setVisibility(View.GONE);
    }

    public void showLocalAccounts() {
        SDKLog.i("show local accounts");

        localAccounts.setVisibility(View.VISIBLE);
        // The click is bound only when the link is shown, so a link that was only ever hidden has
        // no listener from here.
        bindViewClick(localAccounts);
    }

    public void initSingleLoginBtn(boolean singleEnable) {
        // single login is always disabled, whatever is passed in
        singleEnable = false;

        SDKLog.i("single login enable:" + singleEnable);

        if (singleEnable) {
            bindViewClick(danji);
            danji.setVisibility(View.VISIBLE);
        } else {
            danji.setVisibility(View.GONE);
        }
    }

    public void initCommonViews() {
        SDKLog.i("init common views");

        // Fills the localized format string with the version from AlriTraUtil.
        version.setText(String.format(getString("sdk_pre_login_version_label"), AlriTraUtil.getVersion(this)));

        // The box starts checked and cannot be tapped directly; taps on check_ll flip it in
        // onClick, and closing the protocol dialog checks it again.
        check.setChecked(true);
        check.setClickable(false);

        // CheckBox和协议超链接绑定点击事件
        bindViewClick(checkContainer);
        bindViewClick(protocol);

        // 协议没有下划线 ，给加上
        String text = getString("sdk_pre_login_protocol");

        SpannableString content = new SpannableString(text);
        // Underlines from index 1 up to but not including the last character; for a 10-character
        // text that is characters 1 to 8. The text needs at least 2 characters, or the span end
        // falls before its start.
        content.setSpan(new UnderlineSpan(), 1, content.length() - 1, 0);
        protocol.setText(content);
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_pre_login");
    }

    public boolean isProtocolChecked() {
        return check.isChecked();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("check_ll")) {
            // The whole row toggles the box, which stays non-clickable on its own.
            check.setChecked(!check.isChecked());
        } else if (v.getId() == getId("danji")) {
            presenter.onSingleLogin();
        } else if (v.getId() == getId("protocol")) {
            // However the dialog is closed, the protocol ends up checked.
            DialogFactory.createProtocolDialog(this, getString("protocol_url"), new SDKDialog.Base() {

                @Override
                public void onClose() {
                    check.setChecked(true);
                }
            });
        } else if (v.getId() == getId("local_accounts")) {
            presenter.onlocalClick();
        } else if (v.getId() == getId("login_btn_0")) {
            // All three way buttons lead to the same call; the tag set by showLoginWay or
            // showForceLoginStyle chooses the SDK.
            presenter.onWayClick((String)v.getTag());
        } else if (v.getId() == getId("login_btn_1")) {
            presenter.onWayClick((String)v.getTag());
        } else if (v.getId() == getId("login_btn_2")) {
            presenter.onWayClick((String)v.getTag());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // back is ignored on this screen
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
