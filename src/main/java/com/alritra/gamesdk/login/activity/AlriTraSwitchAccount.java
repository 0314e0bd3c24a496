/*
 * Lists LocalDataManager's local accounts in a ListView, backed by an inline BaseAdapter over the
 * accounts field. Decisions are left to SwitchAccountPresenter: item clicks, logout and resume go
 * to it. It calls back initTitleBar, showLogout, hideLogout and refreshList. The presenter is
 * created in setupComponent and released and nulled in freeComponent.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.presenter.SwitchAccountPresenter;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

import java.util.ArrayList;

/**
 * 切换账号：本地账号列表，点击登录其他账号、修改当前账号密码或绑定手机；可用新账号登录或注销
 */
public class AlriTraSwitchAccount extends AlriTraBaseActivity {

    private SwitchAccountPresenter presenter = null;
    /**
     * A final list refilled in place by refreshList, so the adapter always reads the same object.
     */
    private final ArrayList<LocalLoginDataWrapper> accounts = new ArrayList<>();
    /**
     * Set by refreshList. The adapter marks a current account only while it is true.
     */
    private boolean isLogin = false;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView offers one. Otherwise it inflates
            // sdk_accounts_item without attaching it to the parent.
            View item = convertView != null ? convertView
                    : getLayoutInflater().inflate(getLayoutId("sdk_accounts_item"), parent, false);
            final LocalLoginDataWrapper data = accounts.get(position);
            // Accounts without a phone show the sdk_switch_tip02 text in place of a number.
            String phone = data.getPhone();
            ((TextView) item.findViewById(getId("name"))).setText(TextUtils.isEmpty(phone) ? getString("sdk_switch_tip02") : phone);
            ((TextView) item.findViewById(getId("id"))).setText("ID：" + data.getId());
            // The marker needs a logged-in state and an id equal to the current uid; for example,
            // id "1001" with uid "1001" while logged in shows it. getId() must not be null, since
            // equals is called on it.
            boolean current = isLogin && data.getId().equals(SDKWrapper.getInstance().getUid());
            item.findViewById(getId("current_account")).setVisibility(current ? View.VISIBLE : View.GONE);
            // A new listener is set on every bind, so a reused row reports the account it now
            // shows, not the one it showed before.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onAccountItemClick(data);
                }
            });
            return item;
        }
    };

    public static void start(Context con) {
        con.startActivity(new Intent(con, AlriTraSwitchAccount.class));
    }

    @Override
    protected void setupComponent() {
        presenter = new SwitchAccountPresenter(this);
    }

    @Override
    protected void freeComponent() {
        presenter.free();
        presenter = null;
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_switch");
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((ListView) findViewById("account_list")).setAdapter(adapter);
        bindViewClick(findViewById("login_btn"));
        presenter.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    public void initTitleBar(boolean isLogin) {
        setTitleText(getString(isLogin ? "sdk_title_switch" : "sdk_local_accounts"));
    }

    public void showLogout() {
        View logout = findViewById("logout");
        logout.setVisibility(View.VISIBLE);
        // The click binding is made only when the button is shown.
        bindViewClick(logout);
    }

    public void hideLogout() {
        findViewById("logout").setVisibility(View.GONE);
    }

    /**
     * Reloads the local accounts; a logged-in player's own account is marked as the current one.
     */
    public void refreshList(boolean isLogin) {
        this.isLogin = isLogin;
        // Cleared first so a refresh does not duplicate rows. A null local list leaves the list
        // empty.
        accounts.clear();
        ArrayList<LocalLoginDataWrapper> locals = LocalDataManager.getIns().getLocalList();
        if (locals != null) {
            accounts.addAll(locals);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("logout")) {
            presenter.onLogoutClick();
        } else if (v.getId() == getId("login_btn")) {
            // A new-account login goes to the mobile login with no account data.
            LoginManager.getInstance().showMobileLogin(null);
        }
    }
}
