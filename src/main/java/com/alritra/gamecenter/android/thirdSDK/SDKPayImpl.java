package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.google.gson.Gson;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * A pay type: THIRD_SDK_ORDER of its type reaches order, which gets the order from the pay server
 * (getOrderInfo) and pays it (pay). The pay server has the last word: a paid order is found by
 * polling it (queryOrder), which reports to the pay callback.
 */
public abstract class SDKPayImpl {

    /**
     * CardPay and SMSPay override this to gather input before ordering. The default asks the
     * server for the order straight away.
     */
    public void order(PayEventData.PayData payData) {
        getOrderInfo(payData);
    }

    /**
     * Asks the pay server for an order of payData's product and pay type, keeps it in payData
     * (orderInfo, and the reply as obj), then pays it. A refused order reports failure.
     */
    protected void getOrderInfo(final PayEventData.PayData payData) {
        PayNetMsgCenter.getIns().getOrderInfo(payData).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.e(throwable.getMessage(), throwable);
                SDKWrapper.getInstance().handledNetworkError(throwable);
                // Code 1 is a failure. Callers in this package report a cancel as -1.
                payResult(1, throwable.getMessage());
            }

            @Override
            public void onNext(JSONObject json) {
                JSONObject result = json.optJSONObject("result");
                // A missing result object, or any code other than 0, is a refusal. The -1 default
                // means a reply without a code is refused too.
                if (result == null || result.optInt("code", -1) != 0) {
                    SDKToast.Toast(result == null ? "下单失败" : result.optString("info"));
                    payResult(1, json.toString());
                    return;
                }
                // Both fields are set before pay, which reads orderInfo (smsPort, smsContent,
                // platformOrderId, chargeTotal).
                payData.obj = json;
                payData.orderInfo = new Gson().fromJson(result.toString(), OrderInfo.class);
                SDKLog.i("order " + payData.orderInfo.platformOrderId + " by " + payData.orderInfo.chargeType);
                PayManager.getIns().closeDialogInStackIfNeeded(payData);
                pay(payData);
            }
        });
    }

    /**
     * Called from getOrderInfo once orderInfo is set. Implementations end by polling the order or
     * by reporting a failure.
     */
    protected abstract void pay(PayEventData.PayData payData);

    protected void queryOrder(PayEventData.PayData payData) {
        new QueryOrder().queryOrderStatus(payData);
    }

    /**
     * Reports to the pay callback in force, which may try another pay type.
     */
    protected void payResult(int code, String msg) {
        SDKCallBacks.getIns().getPayCallBack().callback(code, msg);
    }
}
