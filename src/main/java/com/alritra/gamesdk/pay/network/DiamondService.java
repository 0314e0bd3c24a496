/*
 * Declares the pay server's GET endpoints as a Retrofit interface, each sending its arguments as
 * query parameters and giving an rx Observable of Reply. Reply is the whole reply body as an
 * org.json JSONObject, so callers read it with the org.json API rather than through Gson types.
 * Gson finds Reply.Adapter through the @JsonAdapter annotation, and that adapter makes the Reply
 * from Gson's stream. Where a method takes a QueryMap, its entries go out as extra query
 * parameters beside the named ones.
 */
package com.alritra.gamesdk.pay.network;

import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

/**
 * 支付接口：商品的支付方式、钻石消费、下单、订单查询、取消订单、钻石列表
 */
public interface DiamondService {

    /**
     * The pay server's reply, kept as the JSON it is: Gson fills it from the whole body.
     */
    @JsonAdapter(Reply.Adapter.class)
    class Reply extends JSONObject {
        /**
         * Package-private, so only code in this package, such as the Adapter, makes a Reply; the
         * text must be a JSON object, or the JSONObject constructor throws JSONException.
         */
        Reply(String json) throws JSONException {
            super(json);
        }

        /**
         * Bridges Gson's streaming reader and org.json: read parses the current JSON value into a
         * Gson tree, prints it back to text, and parses that text again as a JSONObject.
         */
        static class Adapter extends TypeAdapter<Reply> {
            @Override
            public void write(JsonWriter out, Reply value) throws IOException {
                // jsonValue writes the text raw, not quoted, so the output is the object itself
                // rather than a JSON string that holds it.
                out.jsonValue(value.toString());
            }

            @Override
            public Reply read(JsonReader in) throws IOException {
                try {
                    // parseReader takes the whole value at the reader's position; a body whose top
                    // level is not an object, for example an array, is rejected here by the
                    // JSONObject constructor.
                    return new Reply(JsonParser.parseReader(in).toString());
                } catch (JSONException e) {
                    // TypeAdapter.read may throw only IOException, so the JSONException is
                    // wrapped; a body that is not a JSON object thus ends as an I/O failure of the
                    // call.
                    throw new IOException(e);
                }
            }
        }
    }

    //查询商品的支付方式
    @GET("open/v4/pay/getPaytype")
    Observable<Reply> getPaytype(@Query("prodId") String prodId, @Query("prodName") String prodName,
                                 @Query("userId") String userId, @Query("appId") String appId,
                                 @Query("prodCount") String prodCount, @Query("prodOrderId") String prodOrderId,
                                 @Query("clientId") String clientId, @Query("tyPackageName") String packageName,
                                 @Query("tyGameName") String gameName, @Query("tySubGameName") String subGameName,
                                 @Query("tyChannelName") String channelName, @Query("tyVersionName") String versionName);

    //用钻石购买商品
    @GET("open/v4/pay/consumeDiamond")
    Observable<Reply> consumeDiamond(@Query("userId") String userId, @Query("appId") String appId,
                                     @Query("tyGameName") String gameName, @Query("prodId") String prodId,
                                     @Query("clientId") String clientId, @QueryMap HashMap<String, String> queryMap);

    //下单
    @GET("open/v4/pay/order")
    Observable<Reply> getOrderInfo(@Query("prodId") String prodId, @Query("chargeType") String chargeType,
                                   @Query("userId") String userId, @Query("appId") String appId,
                                   @Query("clientId") String clientId, @Query("tyPackageName") String packageName,
                                   @Query("tyGameName") String gameName, @Query("tySubGameName") String subGameName,
                                   @Query("tyChannelName") String channelName, @Query("tyVersionName") String versionName,
                                   @QueryMap HashMap<String, String> queryMap);

    //查询订单状态
    @GET("open/v4/pay/queryOrder")
    Observable<Reply> queryOrder(@Query("platformOrderId") String platformOrderId, @Query("userId") String userId,
                                 @Query("authorCode") String authorCode, @Query("appId") String appId,
                                 @Query("clientId") String clientId, @Query("chargeType") String chargeType,
                                 @Query("isNewPay") String isNewPay);

    //取消订单
    @GET("open/v4/pay/cancelOrder")
    Observable<Reply> cancelOrder(@Query("authorCode") String authorCode, @Query("userId") String userId,
                                  @Query("clientId") String clientId, @Query("appId") String appId,
                                  @Query("platformOrderId") String platformOrderId,
                                  @Query("chargeType") String chargeType, @Query("errInfo") String errInfo,
                                  @Query("reason") String reason);

    //钻石列表
    @GET("open/v4/pay/diamondList")
    Observable<Reply> getDiamondList(@Query("appId") String appId, @Query("clientId") String clientId,
                                     @Query("userId") String userId);
}
