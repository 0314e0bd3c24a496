/*
 * Runs the account-switching screen. initViews decides once whether a session exists, by looking
 * for a non-empty token in LoginManager's current login result. It caches that in isLogin, which
 * sets the title bar, the logout entry and each onResume list refresh. A tapped stored account is
 * routed by phone and id: one without a phone opens binding, the signed-in user's own row opens
 * password reset, and any other row logs in by token or falls back to mobile login.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginInfo;

public class SwitchAccountPresenter {

    private AlriTraSwitchAccount activity;
    
    /**
     * Set only in initViews; onResume reads it, so calling onResume first refreshes the list as
     * logged out.
     */
    private boolean isLogin = false;

    public SwitchAccountPresenter(AlriTraSwitchAccount activity) {
        this.activity = activity;
    }

    public void initViews() {
        if (LoginManager.getInstance().getLoginResult() != null) {
            LoginInfo loginInfo = LoginManager.getInstance().getLoginResult().loginInfo;
            if (loginInfo != null && !TextUtils.isEmpty(loginInfo.token)) {
                isLogin = true;
            } else {
                isLogin = false;
            }
        } else {
            isLogin = false;
        }
        activity.initTitle();
        activity.initTitleBar(isLogin);
        if (isLogin) {
            activity.showLogout();
        } else {
            activity.hideLogout();
        }
    }

    /**
     * 界面刷新通知列表刷新
     */
    public void onResume() {
        activity.refreshList(isLogin);
    }

    public void onAccountItemClick(LocalLoginDataWrapper data) {
        if (!TextUtils.isEmpty(data.getPhone())) {
            // Compared with SDKWrapper's current uid. Tapping the row whose id equals the
            // signed-in uid opens password reset instead of logging into the same account again.
            if (data.getId().equals(SDKWrapper.getInstance().getUid())) {
                resetPassword(data);
            } else {
                tryLogin(data);
            }
        } else {
            //手机号为空，进入绑定界面
            LoginManager.getInstance().showBindActivity(true, data.getId());
        }
    }

    /**
     * 尝试登录账号
     */
    public void tryLogin(LocalLoginDataWrapper data) {
        if (!TextUtils.isEmpty(data.getToken())) {
            // A stored token allows a direct login; without one the account goes through mobile
            // login.
            LoginManager.getInstance().loginByToken(activity, data.getToken());
        } else {
            LoginManager.getInstance().showMobileLogin(data);
        }
    }

    /**
     * 找回/修改密码
     */
    public void resetPassword(LocalLoginDataWrapper data) {
        // Only the phone is copied into the fresh LoginClick, to prefill the reset screen.
        ViewEventData.LoginClick clickData = new ViewEventData.LoginClick();
        clickData.account = data.getPhone();
        AlriTraResetPwdAct.start(activity, clickData);
    }

    /**
     * 退出登录点击
     */
    public void onLogoutClick() {
        // Logout goes through the public SDK API before the screen closes.
        SDKAPI.getIns().logout();
        activity.finish();
    }

    public void free() {
        this.activity = null;
    }
}
