package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.pay.model.CardInfo;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Data carried by the pay events (PAY_BEGIN, THIRD_SDK_ORDER, DIALOG_SMS_PAY, THIRD_SMS_PAY,
 * PAY_CANCEL_ORDER).
 */
public class PayEventData {

    public enum ProductType {
        CHARGE_DIRECT, CONSUME_DIAMOND
    }

    /**
     * What the game asks to buy, and whom to tell.
     */
    public static class PayReq {
        public String prodId;
        public String prodName;
        public String prodCount;
        public String appInfo;
        public ProductType productType;
        public SDKCallBack.Pay pay;
    }

    /**
     * One order on its way: the request, the product the server offers, the chosen pay type, and
     * the order the server made for it.
     */
    public static class PayData {
        public PayReq payReq;
        public ProductInfo productInfo;
        /**
         * Null until a pay type is picked; createPayTypesDialog sets it.
         */
        public PayType payType;
        public CardInfo cardInfo;
        public OrderInfo orderInfo;
        // The server's order reply as received.
        public JSONObject obj;
        // Extra query parameters of the order request.
        public HashMap<String, String> extraMap = new HashMap<String, String>();
    }

    public static class ChargeCancel {
        public String orderId;
        public String payType;
        public String errInfo;
        public String reson;
    }
}
