package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Dialog;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.dialog.view.AlriTraCardPayDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.PayTypeEnum;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SMSSender;
import com.alritra.stubs.pay.AlipayApp;

import java.util.EnumMap;

/**
 * The pay types of the package, named by the setting alritra_pay_sdk (comma separated), each
 * made once. THIRD_SDK_ORDER reaches the pay type of its payData.payType.
 */
public class PaySDKs {

    private static PaySDKs ins = null;

    /**
     * Keyed by PayTypeEnum. A type listed twice in the setting keeps the instance made last.
     */
    private final EnumMap<PayTypeEnum, SDKPayImpl> sdks = new EnumMap<PayTypeEnum, SDKPayImpl>(PayTypeEnum.class);

    /**
     * The first call builds the pay types and subscribes THIRD_SDK_ORDER. Later calls return the
     * same instance, so that subscription is made once.
     */
    public static PaySDKs get() {
        if (ins == null) {
            ins = new PaySDKs();
        }
        return ins;
    }

    private PaySDKs() {
        String names = SDKWrapper.getInstance().getStringData("alritra_pay_sdk");
        // An empty or missing setting leaves no pay types, so every THIRD_SDK_ORDER reports code 1
        // with 不支持的支付方式.
        if (!TextUtils.isEmpty(names)) {
            for (String name : names.split(",")) {
                // Entries are trimmed, so "alipay, smspay" yields both types. A type with no case
                // below is logged and skipped.
                PayTypeEnum type = PayTypeEnum.fromString(name.trim());
                switch (type) {
                    case alritraCard:
                        sdks.put(type, new CardPay());
                        break;
                    case smspay:
                        sdks.put(type, new SMSPay());
                        break;
                    case alipay:
                        sdks.put(type, new AliPay());
                        break;
                    default:
                        SDKLog.e("unknown pay type : " + name);
                }
            }
        }
        SDKLog.i("pay types : " + sdks.keySet());

        EventBus.subscribe("THIRD_SDK_ORDER", new EventHandler<PayEventData.PayData>() {
            @Override
            public void call(PayEventData.PayData payData) {
                // The lookup goes by name again. A paytype that names no configured type fails
                // with code 1, and no pay type sees it.
                SDKPayImpl sdk = getSDK(payData.payType.paytype);
                if (sdk != null) {
                    sdk.order(payData);
                } else {
                    SDKLog.e("no pay type named : " + payData.payType.paytype);
                    SDKCallBacks.getIns().getPayCallBack().callback(1, "不支持的支付方式");
                }
            }
        });
    }

    /**
     * The pay type of that name, or null when the package has none.
     */
    public SDKPayImpl getSDK(String payType) {
        return sdks.get(PayTypeEnum.fromString(payType));
    }

    /**
     * The SDK's own card pay: without card info (chosen without the types dialog) it asks for the
     * card first; the order carries the card, which the pay server charges.
     */
    private static class CardPay extends SDKPayImpl {
        @Override
        public void order(final PayEventData.PayData payData) {
            // A null cardInfo means the card is not entered yet. After the dialog's OK (which ==
            // 1), order runs again with the card and gets past this check.
            if (payData.cardInfo == null) {
                DialogFactory.createCardPayDialog(payData, new SDKDialog.Card() {
                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        dialog.dismiss();
                        if (which == 1) {
                            payData.cardInfo = ((AlriTraCardPayDialog) dialog).getCardInfo();
                            order(payData);
                        } else {
                            // Any other button is a cancel, reported as -1 rather than the failure
                            // code 1.
                            payResult(-1, "cancel");
                        }
                    }

                    @Override
                    public void onClose() {
                        payResult(-1, "cancel");
                    }
                });
                return;
            }
            // The card goes into extraMap before the order is asked for, so the order request
            // carries it.
            payData.extraMap.put("cardNo", payData.cardInfo.cardNo);
            payData.extraMap.put("cardPwd", payData.cardInfo.cardPwd);
            payData.extraMap.put("cardAmount", payData.cardInfo.cardAmount);
            getOrderInfo(payData);
        }

        @Override
        protected void pay(PayEventData.PayData payData) {
            // Nothing is paid on the device: the server charges the card, so only the order state
            // is polled.
            queryOrder(payData);
        }
    }

    /**
     * SMS pay: the SMS pay dialog first (DIALOG_SMS_PAY); its OK (THIRD_SMS_PAY) makes the order,
     * whose SMS is sent to the order's number.
     */
    private static class SMSPay extends SDKPayImpl {
        /**
         * Subscribed in the constructor, so each SMSPay instance adds its own THIRD_SMS_PAY
         * handler.
         */
        SMSPay() {
            EventBus.subscribe("THIRD_SMS_PAY", new EventHandler<PayEventData.PayData>() {
                @Override
                public void call(PayEventData.PayData payData) {
                    getOrderInfo(payData);
                }
            });
        }

        @Override
        public void order(PayEventData.PayData payData) {
            EventBus.publish("DIALOG_SMS_PAY", payData);
        }

        @Override
        protected void pay(final PayEventData.PayData payData) {
            SMSSender.getIns().sendSMS(payData.orderInfo.smsPort, payData.orderInfo.smsContent,
                    new SMSSender.OnSMSEventListener() {
                        @Override
                        public void onResult(int state) {
                            // State 1 means the SMS was sent, and the charge then shows only on
                            // the server, so the order is polled. Any other state fails with code
                            // 1.
                            if (state == 1) {
                                queryOrder(payData);
                            } else {
                                payResult(1, "短信发送失败");
                            }
                        }
                    });
        }
    }

    /**
     * The third-party pay: its app pays the order. Whatever the app answers, the order's state is
     * asked of the pay server.
     */
    private static class AliPay extends SDKPayImpl {
        @Override
        protected void pay(final PayEventData.PayData payData) {
            AlipayApp.pay(SDKWrapper.getInstance().getAct(), payData.orderInfo.platformOrderId,
                    payData.orderInfo.chargeTotal, new AlipayApp.Listener() {
                        @Override
                        public void onResult(int code, String msg) {
                            SDKLog.i("pay app answers " + code + " " + msg);
                            // The app's code is only logged. The server's order state decides the
                            // result either way.
                            queryOrder(payData);
                        }
                    });
        }
    }
}
