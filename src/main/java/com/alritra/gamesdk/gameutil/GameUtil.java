/*
 * Builds the user profile, picture upload, customer service and report requests. Profile and
 * picture calls store the caller's callback in a GameUtilCallBack slot and then publish a NET_
 * event carrying a GameUtilModel payload. The service page opens as a VIEW intent. A flag, cleared
 * on the next ACTIVITY_RESUME, turns the player's return into VIEW_SHOW_SERVICE_BACK. Reports go
 * straight through LoginNetMsgCenter with an Rx subscriber. Each slot holds one callback, so a
 * second request of the same kind replaces the first one's callback.
 */
package com.alritra.gamesdk.gameutil;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONObject;

import java.io.File;

import rx.Subscriber;

/**
 * User info calls of the SDK: each request becomes an event that GameUtilManager sends to the
 * server, and its reply reaches the callback through GameUtilCallBack.
 */
public class GameUtil {
    /**
     * Created on the first getIns call, so the constructor's ACTIVITY_RESUME subscription is
     * registered once, for that instance.
     */
    private static GameUtil ins = null;
    /**
     * Set only after startActivity succeeds for the service page. The resume handler reads and
     * clears it, so VIEW_SHOW_SERVICE_BACK is published once per opened page.
     */
    private boolean serviceShowing = false;

    public static GameUtil getIns() {
        if (ins == null) {
            ins = new GameUtil();
        }
        return ins;
    }

    private GameUtil() {
        // The service page is another app; coming back to the game ends the service view.
        EventBus.subscribe("ACTIVITY_RESUME", new EventHandler<Object>() {
            @Override
            public void call(Object act) {
                if (serviceShowing) {
                    serviceShowing = false;
                    EventBus.publish("VIEW_SHOW_SERVICE_BACK", null);
                }
            }
        });
    }

    public void setUserInfo(String nickName, String trueName, String addr, String idCard, String phoneNum,
                            String sex, String platform, SDKCallBack.UserInfo callback) {
        GameUtilModel.USERINFO info = new GameUtilModel.USERINFO();
        info.name = nickName;
        info.trueName = trueName;
        info.address = addr;
        info.idcardno = idCard;
        info.phoneNumber = phoneNum;
        info.sex = sex;
        info.platform = platform;
        // The callback is stored before the event is published, so it is in place whenever the
        // reply event arrives. It replaces any earlier set-user-info callback.
        GameUtilCallBack.getIns().setUserInfoCallBack = callback;
        EventBus.publish("NET_SET_USERINFO", info);
    }

    public void getUserInfo(SDKCallBack.UserInfo callback) {
        GameUtilCallBack.getIns().getUserInfoCallBack = callback;
        EventBus.publish("NET_GET_USERINFO", null);
    }

    public void upLoadNativeHead(String path, SDKCallBack.UserInfo callback) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the image header is read. When the path is null, is not a regular file or cannot be
        // decoded, outWidth is not positive and the failure callback fires before any event is
        // sent.
        bounds.inJustDecodeBounds = true;
        if (path != null && new File(path).isFile()) {
            BitmapFactory.decodeFile(path, bounds);
        }
        if (bounds.outWidth <= 0) {
            callback.callback(SDKCallBack.UserInfo.USERINFO_CODE_FAILED, "头像不存在,无法上传!");
            return;
        }
        postPic("NET_POST_NATIVE_HEAD", path, null, callback);
    }

    public void upLoadPreHead(String url, SDKCallBack.UserInfo callback) {
        postPic("NET_POST_PREHEAD", null, url, callback);
    }

    public void upLoadLifePic(String path, SDKCallBack.UserInfo callback) {
        postPic("NET_POST_LIFE_PIC", path, null, callback);
    }

    /**
     * Callers set exactly one of path and url. The three upload kinds share the single picCallBack
     * slot, so the NET_POST_PIC_BACK reply goes to whichever upload was requested last.
     */
    private void postPic(String event, String path, String url, SDKCallBack.UserInfo callback) {
        GameUtilModel.PIC pic = new GameUtilModel.PIC();
        pic.headPath = path;
        pic.headURL = url;
        pic.uploadCallBack = callback;
        GameUtilCallBack.getIns().picCallBack = callback;
        EventBus.publish(event, pic);
    }

    /**
     * Opens the customer service page of the server in the browser, telling the user action
     * listener; the callback hears when the player is back in the game.
     */
    public void showService(String roomGroup, SDKCallBack.UserInfo callback) {
        GameUtilModel.SERVICE service = new GameUtilModel.SERVICE();
        service.callback = callback;
        // Published before the page is opened, so listeners get the callback even when the launch
        // fails. In that case the catch publishes the back event at once.
        EventBus.publish("VIEW_SHOW_SERVICE", service);

        SDKWrapper w = SDKWrapper.getInstance();
        // getServer() is joined by plain concatenation, so it must end with a slash. The query
        // parameters are encoded and appended in the order appId, clientId, userId, roomGroup.
        Uri uri = Uri.parse(w.getServer() + "open/v4/service/show").buildUpon()
                .appendQueryParameter("appId", w.getAppId())
                .appendQueryParameter("clientId", w.getClientId())
                .appendQueryParameter("userId", w.getUid())
                .appendQueryParameter("roomGroup", roomGroup).build();
        try {
            w.getAct().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            serviceShowing = true;
            // The user action listener is optional, and it hears USER_ACTION_CODE_SERVICE only
            // after a successful launch.
            if (SDKCallBacks.getIns().getUserAction() != null) {
                SDKCallBacks.getIns().getUserAction().callback(SDKCallBack.UserAction.USER_ACTION_CODE_SERVICE);
            }
        } catch (Exception e) {
            SDKLog.e("show service failed", e);
            EventBus.publish("VIEW_SHOW_SERVICE_BACK", null);
        }
    }

    /**
     * Reports a player to the report server. The callback gets the reply's own code (-1 when no
     * reply came) and the reply.
     */
    public void reportUser(String reportedUid, String reportUrl, final SDKCallBack.UserInfo callback) {
        LoginNetMsgCenter.getInstance().reportUser(SDKWrapper.getInstance().getAct(), reportedUid)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e("reportUser failed", e);
                        callback.callback(-1, "网络请求异常!");
                    }

                    @Override
                    public void onNext(JSONObject reply) {
                        JSONObject result = reply.optJSONObject("result");
                        // For {"result":{"code":0}} the callback gets 0. For {"code":3} with no
                        // result object it gets 3. A reply with neither gets -1. The full reply
                        // text is always passed as the message.
                        callback.callback((result != null ? result : reply).optInt("code", -1), reply.toString());
                    }
                });
    }
}
