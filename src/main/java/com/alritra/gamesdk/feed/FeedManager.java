package com.alritra.gamesdk.feed;

import android.content.Context;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.notify.network.PushNetService;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.SDKLog;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Push feedback: tells the push server what became of a message (receive, click, delete). It is
 * set up with the application, before the SDK knows its server, so it keeps its own service.
 */
public class FeedManager {
    private static FeedManager ins = null;
    private PushNetService service = null;

    /**
     * Made on the first call, without locking.
     */
    public static FeedManager getInstance() {
        if (ins == null) {
            ins = new FeedManager();
        }
        return ins;
    }

    /**
     * Builds the service and starts the SDK's own push on PUSH_START: the device id is the push
     * token, submitted once per app version.
     */
    public void init() {
        // The service must exist before any feedBack call, so it is built first.
        refreshApi();
        // Run init only once. EventBus never removes subscriptions, so a second call would add a
        // second handler, and each PUSH_START would run both.
        EventBus.subscribe("PUSH_START", new EventHandler<Context>() {
            @Override
            public void call(Context ctx) {
                if (TYPushManager.checkNeedStartWork(ctx)) {
                    TYPushManager.getInstance().savePushToken(ctx, AlriTraUtil.getDeviceId(), "typush",
                            SDKWrapper.getInstance().getAppId());
                }
            }
        });
    }

    public void refreshApi() {
        // Bound to the push server rather than the game's server, so a server change in the
        // wrapper does not move it.
        service = SDKWrapper.getInstance().getRetrofit(TYPushManager.PUSH_SERVER).create(PushNetService.class);
    }

    public void feedBack(final String action, final String typushid) {
        SDKWrapper w = SDKWrapper.getInstance();
        // The full feedback URL is passed with each call.
        service.feedback(TYPushManager.PUSH_SERVER + "open/v4/push/feedback", w.getAppId(), w.getClientId(),
                w.getUid(), typushid, action)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<JsonObject>() {
                    @Override
                    public void call(JsonObject reply) {
                        SDKLog.i("feedback " + action + " " + typushid + ": " + reply);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Failures are only logged; nothing is retried or reported to the game.
                        SDKLog.e("feedback " + action + " failed", e);
                    }
                });
    }
}
