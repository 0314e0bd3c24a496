/*
 * Polls the server about the one-key SMS bind order and turns the outcome into a login or a
 * fallback. query builds an Rx chain that ticks every three seconds, at most ten times. Each tick
 * runs checkSmsBind, parses the reply as a TokenResult and stops at the first code 0. The final
 * result is handled on the main thread. A token there logs in through loginByToken. Anything else,
 * including a stream error, calls failed, which uses isLogin to choose between the mobile login
 * and the bind failure.
 */
package com.alritra.gamesdk.login.network;

import android.content.Context;

import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.SMSConfigInfo;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * After the one-key SMS is sent, asks the server every few seconds whether it arrived (its bind
 * order answers code 0 with the account's token); the token then logs in. With no answer in time
 * the login falls back to the mobile login, the bind to the manual bind.
 */
public class QuerySMSSend {
    private static final int INTERVAL_SECONDS = 3;
    /**
     * With the 3-second interval, ten queries end the polling after about 30 seconds, with ticks
     * at 3, 6, … 30 s.
     */
    private static final int MAX_QUERIES = 10;

    private final Context context;
    private final SMSConfigInfo config;
    private final boolean isLogin;
    private final boolean isV3;
    private final String id;

    public QuerySMSSend(Context context, SMSConfigInfo config, boolean isLogin, boolean isV3, String id) {
        this.context = context;
        this.config = config;
        this.isLogin = isLogin;
        this.isV3 = isV3;
        this.id = id;
    }

    public void query() {
        // concatMap waits for each check to finish before starting the next, so replies never
        // overlap or arrive out of order.
        Observable.interval(INTERVAL_SECONDS, TimeUnit.SECONDS).take(MAX_QUERIES)
                .concatMap(new Func1<Long, Observable<JSONObject>>() {
                    @Override
                    public Observable<JSONObject> call(Long n) {
                        SDKLog.i("query sms bind order, try " + (n + 1));
                        return LoginNetMsgCenter.getInstance().checkSmsBind(config.bindOrderId);
                    }
                })
                .map(new Func1<JSONObject, TokenResult>() {
                    @Override
                    public TokenResult call(JSONObject json) {
                        return new TokenResult().parse(json);
                    }
                })
                .takeUntil(new Func1<TokenResult, Boolean>() {
                    @Override
                    public Boolean call(TokenResult result) {
                        return result.getCode() == 0;
                    }
                })
                .lastOrDefault(null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TokenResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);
                        failed();
                    }

                    @Override
                    public void onNext(TokenResult result) {
                        if (result != null && result.getCode() == 0) {
                            LoginManager.getInstance().loginByToken(context, result.token);
                        } else {
                            failed();
                        }
                    }
                });
    }

    private void failed() {
        if (isLogin) {
            SDKToast.Toast("一键登录失败，请输入手机号");
            LoginManager.getInstance().showMobileLoginWithOutPwd(context);
        } else {
            LoginManager.getInstance().onekeyBindFailed(id, isV3);
        }
    }
}
