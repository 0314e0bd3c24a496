/*
 * Sends the push token to the push server's submitToken endpoint, together with the app, client
 * and user ids from SDKWrapper and the device id. The request runs on the io scheduler. Its reply
 * or error is only logged; nothing is retried and nothing is returned to the caller.
 */
package com.alritra.gamesdk.notify;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.notify.network.PushNetService;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.SDKLog;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Submits the device's push token to the push server, once, in the background.
 */
public class TokenSubmit {

    public void tryToFeedToken(String token, String type, String accessId) {
        PushNetService service = TYPushManager.getInstance().getPushNetService();
        // Without a push service or a token, the method only logs the reason, so calling it before
        // push starts does nothing.
        if (service == null || TextUtils.isEmpty(token)) {
            SDKLog.e("push token not submitted: " + (service == null ? "push not started" : "empty token"));
            return;
        }
        SDKWrapper w = SDKWrapper.getInstance();
        service.submitToken(TYPushManager.PUSH_SERVER + "open/v4/push/submitToken", w.getAppId(),
                w.getClientId(), w.getUid(), AlriTraUtil.getDeviceId(), token, type, accessId)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<JsonObject>() {
                    @Override
                    public void call(JsonObject reply) {
                        SDKLog.i("push token submitted: " + reply);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        SDKLog.e("push token submit failed", e);
                    }
                });
    }
}
