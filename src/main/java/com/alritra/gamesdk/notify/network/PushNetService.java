package com.alritra.gamesdk.notify.network;

import com.google.gson.JsonObject;

import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.Url;

import rx.Observable;

/**
 * 推送接口. The push server is TYPushManager.PUSH_SERVER, so each call takes its full url.
 */
public interface PushNetService {

    //上报推送token: url is PUSH_SERVER + "open/v4/push/submitToken"
    @GET
    Observable<JsonObject> submitToken(@Url String url, @Query("appId") String appId,
                                       @Query("clientId") String clientId, @Query("userId") String userId,
                                       @Query("deviceId") String deviceId, @Query("token") String token,
                                       @Query("type") String type, @Query("accessId") String accessId);

    //推送回执: url is PUSH_SERVER + "open/v4/push/feedback"; action is receive, click or delete
    @GET
    Observable<JsonObject> feedback(@Url String url, @Query("appId") String appId,
                                    @Query("clientId") String clientId, @Query("userId") String userId,
                                    @Query("typushid") String typushid, @Query("action") String action);
}
