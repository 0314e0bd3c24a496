/*
 * Holds the decisions behind the login way screen. It reads LoginConfig from SDKWrapper, tells the
 * activity what to show, and puts every login action behind the protocol checkbox. free drops the
 * activity reference, so no method may be called afterwards.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.text.TextUtils;
import android.widget.TextView;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.SDKToast;

import java.util.ArrayList;

/**
 * 登录方式选择界面逻辑层
 */
public class PreLoginPresenter {

    private AlriTraPreLoginAct activity;

    public PreLoginPresenter(AlriTraPreLoginAct activity) {
        this.activity = activity;
    }

    /**
     * Fills the way buttons from the login config: the forced way alone, or one configured way
     * per button; then the tips, local accounts and the single-login button.
     */
    public void initLoginWays(ArrayList<TextView> ways) {
        LoginConfig config = SDKWrapper.getInstance().getLoginConfig();

        // A forced way replaces the list, and the way buttons are neither shown nor hidden here in
        // that case.
        if (!TextUtils.isEmpty(config.forceLogin)) {
            activity.showForceLoginStyle(config.forceLogin);
        } else {
            for (int i = 0; i < ways.size(); i++) {
                TextView way = ways.get(i);
                // Buttons map to configured ways by index. For example, three buttons with two
                // ways show the first two and hide the third; a null list hides all of them.
                if (config.sdks != null && i < config.sdks.size()) {
                    activity.showLoginWay(way, config.sdks.get(i));
                } else {
                    activity.hideLoginWay(way);
                }
            }
        }

        if (!TextUtils.isEmpty(config.tips)) {
            activity.showTips(config.tips);
        } else {
            activity.hideTips();
        }

        ArrayList<LocalLoginDataWrapper> locals = LocalDataManager.getIns().getLocalList();
        // Local accounts need both the config flag and at least one stored account.
        if (config.local && locals != null && locals.size() > 0) {
            activity.showLocalAccounts();
        } else {
            activity.hideLocalAccounts();
        }

        activity.initSingleLoginBtn(config.single);
    }

    public String getWayLabel(LoginConfig.SdkInfo info) {
        // An empty label falls back to ThirdSDKManager's label for the way's name.
        return TextUtils.isEmpty(info.label) ? ThirdSDKManager.getIns().getSDKLabel(info.name) : info.label;
    }

    /**
     * 点击登录方式
     */
    public void onWayClick(String sdkName) {
        // An unchecked protocol shows the toast. An empty sdk name does nothing once the check
        // passes.
        if (protocolChecked() && !TextUtils.isEmpty(sdkName)) {
            SDKAPI.getIns().thirdLogin(activity, sdkName);
        }
    }

    public void onSingleLogin() {
        if (protocolChecked()) {
            LoginManager.getInstance().singleLogin();
        }
    }

    public void onlocalClick() {
        if (protocolChecked()) {
            LoginManager.getInstance().showLocalAccount(activity);
        }
    }

    private boolean protocolChecked() {
        if (!activity.isProtocolChecked()) {
            SDKToast.Toast("请先阅读并同意用户协议");
            return false;
        }
        return true;
    }

    public void free() {
        this.activity = null;
    }
}
