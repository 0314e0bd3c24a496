package com.alritra.gamesdk.gameutil;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONObject;

/**
 * Turns the reply events of GameUtilManager into SDKCallBack.UserInfo results: a reply whose
 * "result"."code" is 0 is a success, any other reply a failure; both carry the reply JSON. The
 * callback of the last request of each kind gets the reply.
 */
public class GameUtilCallBack {
    /**
     * init runs once, on the first getIns, so each reply event has one handler.
     */
    private static GameUtilCallBack ins = null;

    /**
     * Set by GameUtil before each request. A later request of the same kind overwrites the field.
     */
    SDKCallBack.UserInfo setUserInfoCallBack = null;
    SDKCallBack.UserInfo getUserInfoCallBack = null;
    SDKCallBack.UserInfo picCallBack = null;

    public static GameUtilCallBack getIns() {
        if (ins == null) {
            ins = new GameUtilCallBack();
            ins.init();
        }
        return ins;
    }

    private void init() {
        EventBus.subscribe("NET_SET_USERINFO_BACK", new EventHandler<String>() {
            @Override
            public void call(String json) {
                reply(setUserInfoCallBack, json);
            }
        });
        EventBus.subscribe("NET_GET_USERINFO_BACK", new EventHandler<String>() {
            @Override
            public void call(String json) {
                reply(getUserInfoCallBack, json);
            }
        });
        EventBus.subscribe("NET_POST_PIC_BACK", new EventHandler<String>() {
            @Override
            public void call(String json) {
                reply(picCallBack, json);
            }
        });
    }

    private static void reply(SDKCallBack.UserInfo callback, String json) {
        // A reply with no callback stored is only logged.
        if (callback == null) {
            SDKLog.e("no callback for reply " + json);
            return;
        }
        // Stays -1 when the reply does not parse or has no "result" object. For example,
        // {"result":{"code":0}} is a success, and {"code":0} is a failure.
        int code = -1;
        try {
            code = new JSONObject(json).getJSONObject("result").optInt("code", -1);
        } catch (Exception e) {
            SDKLog.e("bad reply " + json, e);
        }
        callback.callback(code == 0 ? SDKCallBack.UserInfo.USERINFO_CODE_SUCCESS
                : SDKCallBack.UserInfo.USERINFO_CODE_FAILED, json);
    }
}
