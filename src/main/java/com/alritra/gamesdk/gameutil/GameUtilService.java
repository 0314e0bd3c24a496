/*
 * Declares the Retrofit endpoints for the logged-in user's profile and pictures. Each returns an
 * Rx Observable of a Gson JsonObject. Picture uploads are form-encoded POSTs that carry appId,
 * clientId, authorCode and userId as query parameters. The preset head and profile calls are GETs
 * whose data is all in the query string.
 */
package com.alritra.gamesdk.gameutil;

import com.google.gson.JsonObject;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

/**
 * 用户信息接口: profile and pictures of the logged-in user. Pictures go as Base64 in the form
 * field "pic".
 */
public interface GameUtilService {

    //上传生活照
    @FormUrlEncoded
    @POST("open/v4/user/uploadLifePic")
    Observable<JsonObject> upLoadLifePic(@Query("appId") String appId, @Query("clientId") String clientId,
                                         @Query("authorCode") String authorCode, @Query("userId") String userId,
                                         @Field("pic") String pic);

    //设置预置头像
    @GET("open/v4/user/setPreHead")
    Observable<JsonObject> uploadPreHead(@Query("appId") String appId, @Query("clientId") String clientId,
                                         @Query("authorCode") String authorCode, @Query("userId") String userId,
                                         @Query("headUrl") String headUrl);

    //上传自定义头像
    @FormUrlEncoded
    @POST("open/v4/user/uploadHead")
    Observable<JsonObject> uploadHead(@Query("appId") String appId, @Query("clientId") String clientId,
                                      @Query("authorCode") String authorCode, @Query("userId") String userId,
                                      @Field("pic") String pic);

    /**
     * Every profile field travels as a query parameter. The Java name headurl maps to purl and
     * trueName maps to truename. The identity parameters come first here, in the order userId,
     * authorCode, clientId, appId.
     */
    @GET("open/v4/user/setUserInfo")
    Observable<JsonObject> setUserInfo(@Query("userId") String userId, @Query("authorCode") String authorCode,
                                       @Query("clientId") String clientId, @Query("appId") String appId,
                                       @Query("platform") String platform, @Query("name") String name,
                                       @Query("sex") String sex, @Query("truename") String trueName,
                                       @Query("phonenumber") String phoneNumber, @Query("idcardno") String idcardno,
                                       @Query("address") String address, @Query("purl") String headurl);

    /**
     * Takes only the four identity parameters, in the same order as setUserInfo.
     */
    @GET("open/v4/user/getUserInfo")
    Observable<JsonObject> getUserInfo(@Query("userId") String userId, @Query("authorCode") String authorCode,
                                       @Query("clientId") String clientId, @Query("appId") String appId);
}
