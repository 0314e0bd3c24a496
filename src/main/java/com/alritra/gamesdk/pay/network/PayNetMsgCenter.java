/*
 * Keeps one shared object that sends pay requests through a Retrofit-built DiamondService and
 * returns each reply as an Observable of JSONObject, passed through TyTransformer's JSON
 * transformer. init builds the service, caches the game's identity values from SDKWrapper and
 * subscribes handlers for the "PAY_CANCEL_ORDER" and "NET_TY_CARD_PAY" events. charge, consume and
 * getOrderInfo send the cached identity values. queryOrder and cancelOrder instead read appId and
 * clientId from the wrapper at call time. refreshApi re-reads the cached values after the wrapper
 * changes.
 */
package com.alritra.gamesdk.pay.network;

import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.PayEventData.ChargeCancel;
import com.alritra.gamesdk.event.data.PayEventData.PayData;
import com.alritra.gamesdk.event.data.PayEventData.PayReq;
import com.alritra.gamesdk.event.data.PayEventData.ProductType;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Observable;

public class PayNetMsgCenter {

    /**
     * Shared instance, created on the first getIns call.
     */
    private static PayNetMsgCenter ins = null;
    private DiamondService diamondService = null;
    /**
     * Wrapper taken once when the object is built; it supplies the Retrofit client, uid, auth code
     * and identity values.
     */
    private SDKWrapper sdkWrapper = SDKWrapper.getInstance();
    //拿基本信息
    private String tyPackageName;
    private String tyGameName;
    private String tySubGameName;
    private String tyChannelName;
    private String tyVersionName;
    /**
     * appId and clientId cached here are sent only by charge, consume and getOrderInfo; they stay
     * stale until init or refreshApi runs again.
     */
    private String appId;
    private String clientId;

    /**
     * The first call builds the instance and runs init, so the event handlers are subscribed once;
     * later calls return the same object.
     */
    public static PayNetMsgCenter getIns() {
        if (ins == null) {
            ins = new PayNetMsgCenter();
            ins.init();
        }
        return ins;
    }

    /**
     * The service must exist before any request method runs. A second init call would subscribe
     * both handlers again, so a cancel event would send two cancel requests.
     */
    public void init() {
        diamondService = sdkWrapper.getRetrofit().create(DiamondService.class);

        initBaseParams();
        EventBus.subscribe("PAY_CANCEL_ORDER", onCancelOrder);
        EventBus.subscribe("NET_TY_CARD_PAY",onTYCardPay);
    }

    /**
     * Rebuilds the service from the wrapper's current Retrofit and reloads the cached values
     * without subscribing the handlers again; call it after the wrapper's settings change.
     */
    public void refreshApi() {
        diamondService = sdkWrapper.getRetrofit().create(DiamondService.class);
        initBaseParams();
    }

    private void initBaseParams() {
        tyPackageName = SDKWrapper.getInstance().getPackageName();
        tyGameName = SDKWrapper.getInstance().getGameName();
        tySubGameName = SDKWrapper.getInstance().getSubGameName();
        tyChannelName = SDKWrapper.getInstance().getChannelName();
        tyVersionName = SDKWrapper.getInstance().getVersionName();
        appId = SDKWrapper.getInstance().getAppId();
        clientId = SDKWrapper.getInstance().getClientId();
    }

    /**
     * The uid is read from the wrapper for every request rather than cached, so a login change
     * takes effect at once.
     */
    private String getUID() {
        return SDKWrapper.getInstance().getUid();
    }


    /**
     * Sends a cancel event's order to the server through cancelOrder; the reply is only logged.
     */
    EventHandler<ChargeCancel> onCancelOrder = new EventHandler<ChargeCancel>() {
        @Override
        public void call(ChargeCancel order) {
            // Subscribing starts the request. The reply and any error are only logged, and nothing
            // goes back to the event's publisher.
            PayNetMsgCenter.this.cancelOrder(order).subscribe(new EventHandler<JSONObject>() {
                @Override
                public void call(JSONObject json) {
                    SDKLog.i("cancel order reply:" + json);
                }
            }, new EventHandler<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    SDKLog.e(throwable.getMessage(), throwable);
                }
            });
        }
    };

    /**
     * The last argument is always the fixed string "1". The auth code, appId and clientId come
     * from the wrapper at call time, not from the cached fields.
     */
    public Observable<JSONObject> queryOrder(String platformOrderId, String chargeType) {

        return diamondService.queryOrder(platformOrderId,
                getUID(), sdkWrapper.getAuthCode(), sdkWrapper.getAppId(),
                sdkWrapper.getClientId(), chargeType, "1"
        ).compose(TyTransformer.<JSONObject>getJsonTransformer(false));
    }

    public Observable<JSONObject> cancelOrder(ChargeCancel order) {
        return diamondService.cancelOrder(sdkWrapper.getAuthCode(),
                getUID(), sdkWrapper.getClientId(), sdkWrapper.getAppId(), order.orderId, order.payType, order.errInfo, order.reson
        ).compose(TyTransformer.<JSONObject>getJsonTransformer(false));
    }

    /**
     * Sends the product fields of payReq together with the cached identity values, and passes the
     * reply through the transformer's no-argument form.
     */
    public Observable<JSONObject> charge(PayReq payReq) {
        return diamondService.getPaytype(payReq.prodId, payReq.prodName, getUID(),appId,payReq.prodCount,payReq.appInfo,
                clientId, tyPackageName,tyGameName,tySubGameName,tyChannelName,tyVersionName
        ).compose(TyTransformer.<JSONObject>getJsonTransformer());
    }

    private EventHandler<PayData>  onTYCardPay = new EventHandler<PayData>() {
        @Override
        public void call(PayData data) {
        }
    };

    /**
     * Fixed fields go as positional arguments and the rest go in a map. payReq.appInfo is sent
     * under the key "prodOrderId".
     */
    public Observable<JSONObject> consume(PayReq payReq) {
        HashMap<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("prodCount", payReq.prodCount);
        queryMap.put("prodOrderId", payReq.appInfo);
        queryMap.put("tySubGameName",tySubGameName );
        queryMap.put("tyVersionName",tyVersionName );

        return diamondService.consumeDiamond(getUID(),appId,tyGameName,payReq.prodId,clientId,
                queryMap).compose(TyTransformer.<JSONObject>getJsonTransformer());
    }

    /**
     * Adds keys to payData.extraMap itself, so the added entries stay in the caller's map.
     * extraMap must be non-null.
     */
    public Observable<JSONObject> getOrderInfo(PayData payData)
    {
        String prodId = payData.productInfo.prodId;
        String chargeType = payData.payType.paytype;
        HashMap<String,String> queryMap = payData.extraMap;
        // Only a CONSUME_DIAMOND request adds mustcharge=1. For any other type, that key is sent
        // only if extraMap already held it.
        if (payData.payReq.productType == ProductType.CONSUME_DIAMOND){
            queryMap.put("mustcharge","1" );
        }
        queryMap.put("prodOrderId", payData.payReq.appInfo);


        return diamondService.getOrderInfo(
                prodId,chargeType,getUID(),appId,clientId,tyPackageName,tyGameName,tySubGameName,
                tyChannelName,tyVersionName,queryMap
        ).compose(TyTransformer.<JSONObject>getJsonTransformer());
    }



}
