/*
 * A static EventBus subscription, made once when the class loads, hides the one-key container on
 * whichever bind screen is current. setupComponent registers that screen and freeComponent clears
 * it. The manual path validates phone and code, checks the code through LoginNetMsgCenter and logs
 * in with the parsed token. Pressing back reports a cancel and closes.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.login.view.CodeButton;

import org.json.JSONObject;

/**
 * 绑定手机：把手机号绑定到当前账号。手动绑定用短信验证码（请求验证码时带上账号id，校验通过后用返回的
 * token登录）；有账号数据时还提供一键绑定，一键绑定失败后只留手动绑定。
 */
public class AlriTraBindMobAct extends AlriTraBaseActivity {

    /**
     * Intent extra keys shared by start and the lifecycle methods.
     */
    private static final String SHOW_MOBILE = "show_mobile";
    private static final String USER_ID = "user_id";

    /** The bind screen on show, told when a one-key bind fails. */
    private static AlriTraBindMobAct current = null;

    static {
        // The event's id is ignored; only the screen on show, if there is one, is changed. The
        // change is posted to the UI thread so the view is touched there whichever thread
        // publishes the event.
        EventBus.subscribe("NET_ONEKEY_BIND_FAILED", new EventHandler<String>() {
            @Override
            public void call(String id) {
                // Copied into a final local so the Runnable keeps this screen even if
                // freeComponent clears current before it runs.
                final AlriTraBindMobAct act = current;
                if (act != null) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            act.findViewById("one_key_container").setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    private EditText account = null;
    private EditText smsCode = null;
    private ViewEventData.LoginClick loginData = new ViewEventData.LoginClick();

    /**
     * @param showMobile false opens the manual bind only, without the one-key bind
     * @param userId     the account to bind; null when there is none
     */
    public static void start(Context con, boolean showMobile, String userId) {
        Intent in = new Intent(con, AlriTraBindMobAct.class);
        in.putExtra(SHOW_MOBILE, showMobile);
        in.putExtra(USER_ID, userId);
        con.startActivity(in);
    }

    @Override
    protected void setupComponent() {
        // Registers this screen for the one-key failure handler. freeComponent clears it only if
        // no newer bind screen has taken its place.
        current = this;
        String userId = getIntent().getStringExtra(USER_ID);
        if (!TextUtils.isEmpty(userId)) {
            // An empty or missing id leaves localLoginData null, which hides the one-key bind in
            // init.
            loginData.localLoginData = LocalDataManager.getIns().getUserInfoWrapperById(userId);
        }
        // Tags loginData, which initCodeButton and the code check share, with the verify type
        // "bind".
        loginData.typeVerifyCode = "bind";
    }

    @Override
    protected void freeComponent() {
        if (current == this) {
            current = null;
        }
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_bind");
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initTitle();
        setTitleText(getString("sdk_title_bind"));

        account = (EditText) findViewById("account");
        smsCode = (EditText) findViewById("sms_code");
        bindViewClick(findViewById("one_key_bind"));
        bindViewClick(findViewById("submit"));

        // One-key shows only when the extra allows it (true when missing) and account data was
        // found. For example, start(con, true, null) still gives the manual bind only.
        boolean oneKey = getIntent().getBooleanExtra(SHOW_MOBILE, true) && loginData.localLoginData != null;
        findViewById("one_key_container").setVisibility(oneKey ? View.VISIBLE : View.GONE);

        initCodeButton((CodeButton) findViewById("get_sms_code"), account, loginData);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("one_key_bind")) {
            LoginManager.getInstance().oneKeyBindMobile(this, loginData.localLoginData);
        } else if (v.getId() == getId("submit") && validatePhoneAndCode(account, smsCode, loginData)) {
            bind();
        }
    }

    private void bind() {
        LoginNetMsgCenter.getInstance().checkSmsVerifyCode(this, loginData).subscribe(new Reply<JSONObject>() {
            @Override
            public void onNext(JSONObject jsonObject) {
                // The check reply is parsed as a token result and handed to the base activity's
                // loginByToken.
                loginByToken(new TokenResult().parse(jsonObject));
            }
        });
    }

    /**
     * Leaving without binding tells the listeners "cancel" (code 5 reaches them as -1).
     */
    @Override
    public void onBackPressed() {
        SDKCallBacks.getIns().loginCallback(5, "绑定取消");
        finish();
    }
}
