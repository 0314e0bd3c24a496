/*
 * Declares the Retrofit interface for the login backend. Each method returns an RxJava Observable
 * of a Gson JsonObject, which LoginNetMsgCenter converts for its callers. GET methods send their
 * arguments as query parameters. The @FormUrlEncoded POST methods (binding by id, guest bind code,
 * password check, password change) send their @Field values as a form body instead, which keeps
 * passwords out of the URL. Paths are relative, so the host comes from whichever Retrofit instance
 * creates the service.
 */
package com.alritra.gamesdk.login.network;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

/**
 * 登陆接口
 */
public interface UserService {

    //配置登录方式
    @GET("open/v4/user/getLoginType")
    public Observable<JsonObject> configLoginWay(@Query("appId") String appId,
                                                 @Query("deviceId") String deviceId, @Query("clientId") String clientId,
                                                 @Query("phoneType") String phoneType, @Query("deviceName") String deviceName,
                                                 @Query("mac") String mac, @Query("imei") String imei,
                                                 @Query("imsi") String imsi, @Query("androidId") String androidId,
                                                 @Query("iccid") String iccid, @Query("clientSdk") String clientSdk,
                                                 @Query("package") String packageName);

    //获取360用户信息
    @GET("open/v4/360user/info")
    Observable<JsonObject> get360UserInfo(@Query("access_token") String accessToken);

    /**
     * Sends an SMS verification code. whatfor carries the request purpose, which LoginPresenter
     * sets to register. userId is a stored account id, or "0" when none exists. IsSim is an int
     * and is sent as its decimal text.
     */
    @GET("open/v4/user/sendSmsVerifyCode")
    Observable<JsonObject> getSmsLoginVerifyCode(@Query("appId") String appId,
                                                 @Query("clientId") String clientId, @Query("mobile") String phoneNum,
                                                 @Query("whatfor") String whatfor, @Query("userId") String userId,
                                                 @Query("groupDevid") String groupDevid, @Query("IsSim") int isSim,
                                                 @Query("idv")String idv);

    //通过图游顾客id绑定
    @FormUrlEncoded
    @POST("open/v4/user/bindByTyID")
    Observable<JsonObject> bindByTyId(@Field("appId") String appId,
                                      @Field("clientId") String clientId, @Field("mobile") String accountNum,
                                      @Field("alritraId") String alritraId, @Field("passwd") String pwd);

    //通过Token获取同一鉴权手机下的用户列表
    @GET("open/v4/user/listUser")
    Observable<JsonObject> listSamePhoneUser(@Query("appId") String appId,
                                             @Query("clientId") String clientId, @Query("token") String token);

    /**
     * Each antiMap entry becomes its own query parameter next to the named ones. The device fields
     * come from SDKWrapper's PhoneInfo, and the package, channel and build values from string
     * resources.
     */
    @GET("open/v4/user/loginByToken")
    Observable<JsonObject> loginByToken(@Query("appId") String appId, @Query("clientId") String clientId,
                                        @Query("token") String token, @Query("phoneType") String phoneType,
                                        @Query("deviceName") String deviceName, @Query("mac") String mac,
                                        @Query("imei") String imei, @Query("imsi") String imsi,
                                        @Query("androidId") String androidId, @Query("iccid") String iccid,
                                        @Query("packageName") String packageName,
                                        @Query("channelName") String channelName,
                                        @Query("buildNumber") String buildNumber,
                                        @Query("versionCode") int versionCode,
                                        @Query("uuid_v4") String uuid_v4,  @QueryMap HashMap<String, String> antiMap,
                                        @Query("groupDevid") String groupDevid, @Query("IsSim") int isSim,
                                        @Query("idv") String idv);

    /**
     * clientId comes before appId here, as in getSmsConfig, and LoginNetMsgCenter passes the
     * arguments in that same order. Swapping them would silently exchange the two values.
     */
    @FormUrlEncoded
    @POST("open/v4/user/getGuestBindCode")
    Observable<JsonObject> getGuestBindCode(@Field("clientId") String clientId,
                                            @Field("appId") String appId,
                                            @Field("token") String token,
                                            @Field("userId") String userId,
                                            @Field("passwd") String passwd);


    //判断bindcode
    @GET("open/v4/user/checkSmsBindCode")
    Observable<JsonObject> checkSmsBind(@Query("appId") String appId,
                                            @Query("clientId") String clientId,
                                            @Query("bindOrderId") String bindOrderId);

    //获取短信通道配置
    @GET("open/v4/user/getSmsBindCode")
    Observable<JsonObject> getSmsConfig(@Query("clientId") String clientId,
                                        @Query("appId") String appId);

    //校验验证码
    @GET("open/v4/user/checkSmsVerifyCode")
    Observable<JsonObject> checkSmsVerifyCode(@Query("appId")String appId,
                                              @Query("clientId")String clientId,
                                              @Query("mobile")String phoneNum,
                                              @Query("vcode")String code,
                                              @Query("playerTag")String playTag,
                                              @Query("groupDevid")String uniDevId,
                                              @Query("IsSim")int isSim,
                                              @Query("idv")String idv);

    //创建游客账号
    @GET("open/v4/user/createGuest")
    Observable<JsonObject> guestLogin(@Query("appId") String appId, @Query("deviceId") String deviceId,
                                      @Query("clientId") String clientId, @Query("phoneType") String phoneType,
                                      @Query("deviceName") String deviceName, @Query("mac") String mac,
                                      @Query("imei") String imei, @Query("imsi") String imsi,
                                      @Query("androidId") String androidId, @Query("iccid") String iccid,
                                      @Query("groupDevid") String groupDevid, @Query("IsSim") int isSim,
                                      @Query("idv") String idv, @Query("playerTag") String playerTag);

    //账号密码登陆
    @FormUrlEncoded
    @POST("open/v4/user/checkPassword")
    Observable<JsonObject> checkPassword(@Field("appId") String appId,
                                         @Field("clientId") String clientId, @Field("mobile") String accountNum,
                                         @Field("password") String password,
                                         @Field("userId") String userId);

    //验证码方式设置新密码
    @FormUrlEncoded
    @POST("open/v4/user/changePassword")
    Observable<JsonObject> changePassword(@Field("appId") String appId,
                                          @Field("clientId") String clientId, @Field("mobile") String accountNum,
                                          @Field("password") String password,
                                          @Field("vcode") String verifyCode);

    @GET("/")
    Observable<JsonObject> reportUser(@Query("act") String act,
                                         @Query("userid") String userid,
                                         @Query("clientid") String clientid,
                                         @Query("gameid") String gameid,
                                         @Query("accused_userid") String accused_userid,
                                         @Query("type") String type,
                                         @Query("sign") String sign);
}
