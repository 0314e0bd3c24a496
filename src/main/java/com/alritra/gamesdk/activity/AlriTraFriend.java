package com.alritra.gamesdk.activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alritra.gamesdk.api.AlritraCallback;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.config.AlriTraInterface;
import com.alritra.gamesdk.gameutil.friend.ContactInfo;
import com.alritra.gamesdk.gameutil.friend.ContactProvider;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 好友: friends, requests, nearby players, contacts, rank and the player's location, asked of the
 * platform server for the logged-in user. Every reply is JSON with a "result" object whose "code"
 * is 0 on success.
 */
public class AlriTraFriend {

    /** 好友接口; ids are appId, clientId, userId and authorCode of the current user. */
    public interface FriendService {
        @GET("open/v4/friend/add")
        Observable<JsonObject> add(@QueryMap Map<String, String> ids, @Query("fuid") String fuid);

        @GET("open/v4/friend/delete")
        Observable<JsonObject> delete(@QueryMap Map<String, String> ids, @Query("fuid") String fuid);

        /**
         * result is passed through unchanged. See friendRequestVerify for its values.
         */
        @GET("open/v4/friend/verify")
        Observable<JsonObject> verify(@QueryMap Map<String, String> ids, @Query("fid") String fid,
                                      @Query("result") int result);

        @GET("open/v4/friend/list")
        Observable<JsonObject> list(@QueryMap Map<String, String> ids);

        @GET("open/v4/friend/requestList")
        Observable<JsonObject> requestList(@QueryMap Map<String, String> ids);

        @GET("open/v4/friend/nearby")
        Observable<JsonObject> nearby(@QueryMap Map<String, String> ids);

        //contacts: JSON array of {"name","phoneNum"}
        @FormUrlEncoded
        @POST("open/v4/friend/contact")
        Observable<JsonObject> contact(@QueryMap Map<String, String> ids, @Field("contacts") String contacts);

        @FormUrlEncoded
        @POST("open/v4/friend/inviteContact")
        Observable<JsonObject> inviteContact(@QueryMap Map<String, String> ids, @Field("contacts") String contacts);

        @GET("open/v4/friend/rank")
        Observable<JsonObject> rank(@QueryMap Map<String, String> ids, @Query("type") String type,
                                    @Query("rankTag") String rankTag, @Query("count") String count);

        /**
         * lat and lng go as query parameters in the request URL.
         */
        @GET("open/v4/user/reportLocation")
        Observable<JsonObject> reportLocation(@QueryMap Map<String, String> ids, @Query("lat") double lat,
                                              @Query("lng") double lng);
    }

    public static void friendAdd(String uid, AlriTraInterface.FriendCallback callback) {
        send(service().add(ids(), uid), toBase(callback));
    }

    public static void friendDelete(String fuid, AlriTraInterface.FriendCallback callback) {
        send(service().delete(ids(), fuid), toBase(callback));
    }

    /** result: 1 agrees to the request of fid, 0 refuses it. */
    public static void friendRequestVerify(String fid, int result, AlriTraInterface.FriendCallback callback) {
        send(service().verify(ids(), fid, result), toBase(callback));
    }

    public static void friendList(AlriTraInterface.FriendCallback callback) {
        send(service().list(ids()), toBase(callback));
    }

    public static void friendRequestList(AlriTraInterface.FriendCallback callback) {
        send(service().requestList(ids()), toBase(callback));
    }

    public static void friendNearby(AlriTraInterface.FriendCallback callback) {
        send(service().nearby(ids()), toBase(callback));
    }

    /** The device's contacts go to the server, which answers which of them play ("data") and the SMS text. */
    public static void friendContact(AlriTraInterface.FriendCallback callback) {
        // A failed contact read has already called onFailure. Null means stop without sending a
        // request.
        String contacts = contacts(callback);
        if (contacts != null) {
            send(service().contact(ids(), contacts), toBase(callback));
        }
    }

    /** The device's contacts go to the server, which answers those to invite ("data") and the SMS text. */
    public static void inviteContact(AlriTraInterface.FriendCallback callback) {
        String contacts = contacts(callback);
        if (contacts != null) {
            send(service().inviteContact(ids(), contacts), toBase(callback));
        }
    }

    public static void getRank(String type, String rankTag, String count, final AlritraCallback callback) {
        // Unlike the friend calls, code and reply go to onComplete unchanged, without a
        // success/failure split.
        send(service().rank(ids(), type, rankTag, count), new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String msg) {
                callback.onComplete(code, msg);
            }
        });
    }

    /** Tells the server where the player is; the callback gets the reply's code and the reply. */
    public static void reportLocation(double lat, double lng, SDKCallBack.Base1 callback) {
        send(service().reportLocation(ids(), lat, lng), callback);
    }

    /** A failure reply in the server's form, for failures that happen before any reply. */
    public static String error(String info) {
        try {
            // For example, error("x") gives {"result":{"code":1,"info":"x"}}. That is the server's
            // own reply shape, so callers parse both the same way.
            return new JSONObject().put("result", new JSONObject().put("code", 1).put("info", info)).toString();
        } catch (JSONException e) {
            // put declares JSONException. In that case the plain info text is returned instead.
            return info;
        }
    }

    private static String contacts(AlriTraInterface.FriendCallback callback) {
        try {
            // Contacts are read through the current activity. Any failure, in reading or in
            // serializing, is caught below.
            List<ContactInfo> infos = ContactProvider.getContactInfos2(SDKWrapper.getInstance().getAct());
            return new Gson().toJson(infos);
        } catch (Exception e) {
            SDKLog.e("read contacts failed", e);
            callback.onFailure(error("读取通讯录失败"));
            return null;
        }
    }

    private static FriendService service() {
        // A new service proxy is made on every call, from the SDK's Retrofit instance.
        return SDKWrapper.getInstance().getRetrofit().create(FriendService.class);
    }

    private static Map<String, String> ids() {
        SDKWrapper w = SDKWrapper.getInstance();
        // The ids are read on every call, so each request carries whoever is logged in at that
        // moment.
        Map<String, String> ids = new HashMap<>();
        ids.put("appId", w.getAppId());
        ids.put("clientId", w.getClientId());
        ids.put("userId", w.getUid());
        ids.put("authorCode", w.getAuthCode());
        return ids;
    }

    private static SDKCallBack.Base1 toBase(final AlriTraInterface.FriendCallback callback) {
        return new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String msg) {
                // Only code 0 counts as success. Either branch gets the whole reply text.
                if (code == 0) {
                    callback.onSuccess(msg);
                } else {
                    callback.onFailure(msg);
                }
            }
        };
    }

    /** Sends the request in the background; the callback hears on the main thread. */
    private static void send(Observable<JsonObject> request, final SDKCallBack.Base1 callback) {
        // The request runs on an io thread. observeOn moves the callbacks to the main thread, so
        // they may touch views.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonObject>() {
                    @Override
                    public void call(JsonObject reply) {
                        // Stays -1 when the reply has no result object or no code, so such a reply
                        // counts as a failure.
                        int code = -1;
                        JsonElement result = reply.get("result");
                        if (result != null && result.isJsonObject() && result.getAsJsonObject().has("code")) {
                            code = result.getAsJsonObject().get("code").getAsInt();
                        }
                        callback.callback(code, reply.toString());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        SDKLog.e("friend request failed", e);
                        // A network failure reports -1 with a reply in the server's form, so
                        // callers parse it like any other reply.
                        callback.callback(-1, error("网络请求异常!"));
                    }
                });
    }
}
