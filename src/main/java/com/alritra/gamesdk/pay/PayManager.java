/*
 * Runs the payment flow: a "PAY_BEGIN" event sends a charge or consume request through
 * PayNetMsgCenter, and the reply either finishes a diamond purchase or leads to choosing a pay
 * type. A pay type is chosen automatically by its isDefault value or by the user in a pay-types
 * dialog, and is handed on by publishing "THIRD_SDK_ORDER" with the order data. The order in
 * progress is kept in the shared payData field. A wrapper callback installed in SDKCallBacks
 * intercepts pay results so it can retry another type or reopen the picker before reporting to the
 * caller's own callback. The picker dialog is kept on a stack while the card dialog is open, so
 * both can be dismissed together.
 */
package com.alritra.gamesdk.pay;

import android.app.Dialog;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.dialog.view.AlriTraCardPayDialog;
import com.alritra.gamesdk.dialog.view.AlriTraSMSPayDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.CardInfo;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.response.ConsumeInfoResult;
import com.alritra.gamesdk.pay.model.response.ProductInfoResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SMSReceiver;

import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONObject;

import rx.Subscriber;

public class PayManager {

    /**
     * Created lazily by getIns; every event subscription made in init belongs to this one
     * instance.
     */
    private static PayManager _ins = null;

    /**
     * autoSetSMSCode only accepts messages from addr that contain this text, and takes what is
     * left after removing it as the verification code.
     */
    private final String SMS_FIX = "(通行证验证码)【示例平台】";
    private String addr = "106900000000";

    /**
     * Holds the pay-types picker while the card dialog is shown on top of it, so confirming or
     * closing the card or SMS dialog can dismiss the picker as well.
     */
    private Stack<Dialog> cardPayDialogStack = null;
    /**
     * Built once and reused for later orders; it reads the payData field when a result arrives, so
     * it acts on the latest order rather than the one it was created for.
     */
    private SDKCallBack.Pay payWrapper = null;
    /**
     * Order currently being paid; chargeBack replaces it, and payNoDefaultAgain ignores results
     * for any other PayData instance.
     */
    private PayEventData.PayData payData = null;

    /**
     * The null check makes init run only once, which keeps the event handlers from being
     * registered twice.
     */
    public static PayManager getIns() {
        if (_ins == null) {
            _ins = new PayManager();
            _ins.init();
        }
        return _ins;
    }

    private void init() {
        cardPayDialogStack = new Stack<>();
        PayNetMsgCenter.getIns().init();

        //接收到下单事件
        EventBus.subscribe("PAY_BEGIN", new EventHandler<PayEventData.PayReq>() {
            @Override
            public void call(PayEventData.PayReq payReq) {
                PayManager.this.pay(payReq);
            }
        });

        //对话框内请求SMS支付验证码，来自支付Dialog
        EventBus.subscribe("DIALOG_SMS_PAY", new EventHandler<PayEventData.PayData>() {
            @Override
            public void call(final PayEventData.PayData payData) {
                showSMSPayDialog(payData);
            }
        });
    }

    /**
     * 在第三方支付之前，根据不同的支付方式关闭全部弹窗
     *
     * @param payData
     */
    public void closeDialogInStackIfNeeded(final PayEventData.PayData payData) {
        // SMS and card payments close the stacked dialogs themselves after their own dialog is
        // confirmed; every other type closes them here before the third-party SDK takes over.
        // payData.payType must already be set.
        PayTypeEnum category = PayTypeEnum
                .fromString(payData.payType.paytype);

        switch (category) {
            case smspay:
            case alritraCard:
                break;
            default:
                closeAllDialogInStack();
        }
    }

    public void pay(final PayEventData.PayReq payReq) {

        // The caller's callback is installed first; chargeBack later swaps in the wrapper, which
        // still reports to payReq.pay.
        SDKCallBacks.getIns().setPayCallback(payReq.pay);
        // Product types other than these two start no request and invoke no callback.
        switch (payReq.productType) {
            case CHARGE_DIRECT://直充
                PayNetMsgCenter.getIns()
                        .charge(payReq)
                        .subscribe(new Subscriber<JSONObject>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                SDKLog.e(throwable.getMessage(), throwable);
                                // Network errors are logged and passed to SDKWrapper; the caller's
                                // pay callback is not invoked on this path.
                                SDKWrapper.getInstance().handledNetworkError(throwable);
                            }

                            @Override
                            public void onNext(JSONObject data) {
                                chargeBack(data, payReq);
                            }
                        });

                break;
            case CONSUME_DIAMOND:  //钻石调用购买接口
                PayNetMsgCenter.getIns()
                        .consume(payReq)
                        .subscribe(new Subscriber<JSONObject>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                SDKLog.e(throwable.getMessage(), throwable);
                                SDKWrapper.getInstance().handledNetworkError(throwable);
                            }

                            @Override
                            public void onNext(JSONObject data) {

                                // The reply's cmd field selects the handling: "consume" completes
                                // the purchase, "charge" continues into pay-type selection exactly
                                // as a direct charge does, and anything else is shown as an error.
                                String cmd = data.optString("cmd");

                                if (cmd.equals("consume")) {
                                    consumeBack(data, payReq);

                                } else if (cmd.equals("charge")) {
                                    chargeBack(data, payReq);

                                } else {
                                    try {
                                        // Anonymous ResultBase with an empty parseResult, used
                                        // only to read the common info text from the reply.
                                        ResultBase resultBase = new ResultBase() {
                                            @Override
                                            protected void parseResult(JSONObject resultJson) {
                                            }
                                        };
                                        resultBase.parse(data.toString());
                                        if (!TextUtils.isEmpty(resultBase.getInfo())) {
                                            showErrorMsgDialog(resultBase.getInfo());
                                        }
                                    } catch (Exception e) {
                                        // A parse failure only shows a toast; the caller's
                                        // callback is not invoked.
                                        SDKToast.Toast(e.getLocalizedMessage());
                                        return;
                                    }
                                }
                            }
                        });

                break;
            default:
                break;
        }
    }

    private void chargeBack(JSONObject data, PayEventData.PayReq payReq) {
        // A new PayData is created for every reply, so results still arriving for an earlier order
        // no longer equal the payData field.
        ProductInfoResult result = new ProductInfoResult().parse(data
                .toString());
        ProductInfo productInfo = result.productInfo;

        payData = new PayEventData.PayData();
        payData.payReq = payReq;
        payData.productInfo = productInfo;

        // Success needs code 0 and at least one pay type; otherwise only the server's info message
        // is shown, and no callback is made here.
        if (result.getCode() == 0 && productInfo != null && productInfo.types != null
                && productInfo.types.size() > 0) {
            //添加充值回调的包装
            addPayListenerWrapper();

            // Picks the first type with the highest positive isDefault. For isDefault values 0, 2,
            // 2 the result is index 1. If every value is 0, index stays -1 and the user chooses.
            if (productInfo.types.size() > 1) {
                int index = -1;
                int isDefaultMax = 0;
                for (int i = 0; i < productInfo.types.size(); i++) {
                    if (productInfo.types.get(i).isDefault > isDefaultMax) {
                        index = i;
                        isDefaultMax = productInfo.types.get(i).isDefault;
                    }
                }
                if (index > -1) {
                    // Auto-pay happens only when a third-party SDK is registered under that
                    // paytype name; otherwise the user picks from the dialog.
                    SDKPayImpl sdk = PaySDKs.get().getSDK(productInfo.types.get(index).paytype);
                    if (sdk != null) {
                        //自动选择支付
                        thirdSDKPayAuto(payData, productInfo.types.get(index));
                    } else {
                        SDKLog.e("auto pay failed, cause no pay type named : " + productInfo.types.get(index).paytype);
                        showPayTypesDialog();
                    }
                } else {
                    //没有默认支付方式，用户手动选择
                    showPayTypesDialog();
                }
            } else {
                //自动选择支付
                thirdSDKPayAuto(payData, productInfo.types.get(0));
            }

        } else {
            showErrorMsgDialog(result.getInfo());
        }
    }

    /**
     * Must run before the third-party payment starts, because pay() installed the caller's
     * callback and only this wrapper performs the retry and picker logic.
     */
    private void addPayListenerWrapper() {
        if (payWrapper == null) {
            payWrapper = new SDKCallBack.Pay() {
                @Override
                public void callback(int state, String msg) {
                    // -1 (cancel) and 1 (failure) first try another pay type when the current type
                    // has switchPay set. Cancel otherwise falls back to payCancel and may reopen
                    // the type picker. Failure otherwise reaches the caller as 1. States 0, -2 and
                    // 2 pass through unchanged, and any other state is dropped.
                    switch (state) {
                        //用户取消
                        case -1:
                            if (needAutoPayAgain(payData)) {
                                autoPayAgain(payData, msg);
                            } else {
                                payCancel(msg);
                            }
                            break;
                        //支付失败
                        case 1:
                            if (needAutoPayAgain(PayManager.this.payData)) {
                                autoPayAgain(PayManager.this.payData, msg);
                            } else {
                                payData.payReq.pay.callback(1, msg);
                            }
                            break;
                        //其余结果直接透传给调用方
                        case 0:
                        case -2:
                        case 2:
                            payData.payReq.pay.callback(state, msg);
                            break;
                    }

                }
            };
        }
        // Set on every call, not only when the wrapper is first built, since pay() replaces it for
        // each new request.
        SDKCallBacks.getIns().setPayCallback(payWrapper);
    }

    /**
     * Finds the pay type whose paytype equals the order's chargeType and returns that type's
     * switchPay flag. Returns false when payData, orderInfo or productInfo is null, or when no
     * type matches. This class never sets orderInfo.
     */
    private boolean needAutoPayAgain(PayEventData.PayData payData) {
        if (payData == null
                || payData.orderInfo == null
                || payData.productInfo == null) {
            return false;
        }
        ProductInfo productInfo = payData.productInfo;
        OrderInfo orderInfo = payData.orderInfo;

        ArrayList<PayType> payTypes = productInfo.types;
        if (payTypes != null && payTypes.size() > 0) {
            int len = payTypes.size();
            for (int i = 0; i < len; i++) {
                PayType pay = payTypes.get(i);
                if (orderInfo.chargeType.equals(pay.paytype)) {
                    return pay.switchPay;
                }
            }
        }
        return false;
    }

    /**
     * Records the chosen type on payData, because needAutoPayAgain's retry, autoPayAgain and
     * showPayFailedDialog all read payData.payType later.
     */
    private void thirdSDKPayAuto(PayEventData.PayData payData, final PayType payType) {
        SDKLog.i("thirdSDKPayAuto send message to third sdk : " + payType.paytype);
        payData.payType = payType;
        EventBus.publish("THIRD_SDK_ORDER", payData);
    }

    /**
     * 消費請求鑽石購買
     *
     * @param data
     * @param payReq
     */
    private void consumeBack(JSONObject data, PayEventData.PayReq payReq) {
        // A purchase counts as successful only when the code is 0 and the returned prodId equals
        // the requested one. It then reports success with the raw JSON and returns; every other
        // case shows the info text and reports failure.
        final ConsumeInfoResult result = new ConsumeInfoResult()
                .parse(data.toString());
        if (result != null && result.getCode() == 0 && result.consumeInfo != null) {
            if (result.consumeInfo.prodId.equals(payReq.prodId)) {
                payReq.pay.callback(SDKCallBack.Pay.PAY_CODE_SUCCESS, data.toString());
                return;
            } else {
                showErrorMsgDialog(result.getInfo());
            }
        } else {
            showErrorMsgDialog(result.getInfo());
        }

        payReq.pay.callback(SDKCallBack.Pay.PAY_CODE_FAILED, data != null ? data.toString() : null);

    }

    /**
     * Uses the given payData, so a failure reported for anything but the current order is ignored.
     */
    public void payFailed(PayEventData.PayData payData, String msg) {
        payNoDefaultAgain(payData, msg, 1);
    }

    /**
     * Always refers to the current order held in the payData field.
     */
    public void payCancel(String msg) {
        payNoDefaultAgain(payData, msg, -1);
    }

    /**
     * 在支付Dialog中重新选择支付方式
     */
    private void payNoDefaultAgain(PayEventData.PayData payData, String failedMsg, int code) {
        //只处理当前订单的支付数据
        try {
            // A null payData makes equals throw, which is caught and logged. Comparing instances
            // keeps results for a replaced order from reopening the picker.
            if (!payData.equals(this.payData)) {
                return;
            }
        } catch (NullPointerException e) {
            SDKLog.e(e.getMessage(), e);
            return;
        }
        ProductInfo productInfo = this.payData.productInfo;
        // With several types the user may try another; with one type the given code (1 for
        // failure, -1 for cancel) goes to the caller's callback.
        if (productInfo.types.size() > 1) {
            showPayTypesDialog();
        } else {
            //如果只有一个支付方式则直接回调失败，取消
            this.payData.payReq.pay.callback(code, failedMsg);
        }
    }

    /**
     * 尝试自动再次切换到有效支付方式
     *
     * @param payData
     * @param msg
     */
    public void autoPayAgain(final PayEventData.PayData payData, final String msg) {
        // Called by the wrapper when the current type allows switching after a cancel or failure.
        SDKLog.i("auto pay again with msg:" + msg);
        PayType payType = payData.payType;
        ProductInfo productInfo = payData.productInfo;
        // Without a current type or type list, only an error dialog is shown, and no callback is
        // made.
        if (payType == null || productInfo == null
                || productInfo.types == null || productInfo.types.size() <= 0) {
            showErrorMsgDialog(msg);
            return;
        }

        if (productInfo.types.size() > 1) {
            int index = -1;
            int isDefaultMax = 0;
            boolean afterFailed = false;
            // afterFailed turns true once the loop passes the failed type's position in the list.
            for (int i = 0; i < productInfo.types.size(); i++) {
                PayType pt = productInfo.types.get(i);
                if (payType.paytype.equals(pt.paytype)) {
                    afterFailed = true;
                    continue;
                }
                // Picks, among the other pay types, the one with the highest isDefault that is
                // still below the failed type's isDefault, or equal to it and listed after it. This
                // walks down the priority order, so each type is tried once. With a failed type at
                // 3 and others at 3 (listed after it), 2 and 0, the one at 3 is chosen next. Ties
                // keep the first found. Types at 0 are never picked automatically.
                if (pt.isDefault > isDefaultMax && (payType.isDefault > pt.isDefault
                        || payType.isDefault == pt.isDefault && afterFailed)) {
                    index = i;
                    isDefaultMax = pt.isDefault;
                }
            }
            if (index > -1) {
                thirdSDKPayAuto(payData, productInfo.types.get(index));
            } else {
                // No lower-priority candidate remains, so the user is told the payment failed.
                showPayFailedDialog(payData, msg);
            }
        } else {
            showPayFailedDialog(payData, msg);
        }
    }

    public void showPayTypes() {
        showPayTypesDialog();
    }

    private void showPayFailedDialog(PayEventData.PayData payData, String msg) {
        // payData.payType must be non-null here, since the log line reads its paytype.
        SDKLog.i("show pay failed dialog for pay type:"
                + payData.payType.paytype + "\tmsg:" + msg);
        DialogFactory.createPayFailDialog(payData, msg, new SDKDialog.Fail() {

            @Override
            public void onButtonClick(Dialog dialog) {
                dialog.dismiss();
                // Goes to the caller: the wrapper would retry and show this dialog again.
                payData.payReq.pay.callback(-1, "pay failed");
            }

            @Override
            public void onClose() {

            }
        });
    }

    private void showPaySuccessDialog(OrderInfo orderInfo) {
        DialogFactory.createPaySucessDialog(new SDKDialog.One() {

            @Override
            public void onButtonClick(Dialog dialog) {
                SDKToast.Toast("onButtonClick");
                dialog.dismiss();
            }

            @Override
            public void onClose() {

            }
        });
    }

    /**
     * Confirming dismisses this dialog and any stacked dialogs, then publishes "THIRD_SMS_PAY"
     * with the order data; closing the dialog only clears the stack.
     */
    private void showSMSPayDialog(final PayEventData.PayData payData) {
        final AlriTraSMSPayDialog dialog = (AlriTraSMSPayDialog) DialogFactory.createSMSPayDialog(payData, new SDKDialog.SMS() {

            @Override
            public void onGetCode(Dialog dialog, int type) {
                switch (type) {
                }
            }

            @Override
            public void onButtonClick(Dialog dialog, int which) {
                switch (which) {
                    case 0: //取消
                        dialog.dismiss();
                        break;
                    case 1: //确定
                        final AlriTraSMSPayDialog d = (AlriTraSMSPayDialog) dialog;
                        String phone = d.getPhoneNumber();
                        String smsCode = d.getSmsCode();
                        dialog.dismiss();
                        closeAllDialogInStack();
                        EventBus.publish("THIRD_SMS_PAY", payData);
                        break;
                }
            }

            @Override
            public void onClose() {
                closeAllDialogInStack();
            }
        });

        // A new handler is subscribed on each call, and it captures this dialog so an incoming SMS
        // can fill in its code field.
        EventBus.subscribe("SMS_RECEIVERD_EVENT",
                new EventHandler<SMSReceiver.SmsReceiverEvent>() {

                    @Override
                    public void call(SMSReceiver.SmsReceiverEvent smsMessage) {
                        autoSetSMSCode(smsMessage, dialog);
                    }
                });
    }

    /**
     * For a message from addr that consists of SMS_FIX followed by 123456, every SMS_FIX is
     * removed and 123456 is put into the dialog. Messages from other senders, or without SMS_FIX,
     * are ignored.
     */
    private void autoSetSMSCode(SMSReceiver.SmsReceiverEvent smsMessage, AlriTraSMSPayDialog dialog) {
        if (smsMessage.getSender().equals(addr)) {
            String msg = smsMessage.getMessage();
            if (msg.contains(SMS_FIX) && !TextUtils.isEmpty(msg)) {
                String code = msg.replace(SMS_FIX, "");
                if (dialog != null && !TextUtils.isEmpty(code)) {
                    dialog.setCode(code);
                }
            }
        }
    }

    /**
     * Opens the picker for the current order; the listener receives a PayData carrying the chosen
     * payType.
     */
    private void showPayTypesDialog() {
        DialogFactory.createPayTypesDialog(payData, new SDKDialog.More() {

            @Override
            public void onButtonClick(Dialog dialog, final PayEventData.PayData payData) {
                PayType payType = payData.payType;
                PayTypeEnum category = PayTypeEnum
                        .fromString(payType.paytype);
                // A card payment keeps the picker open beneath the card dialog by pushing it onto
                // the stack. Every other type dismisses the picker and goes straight to the
                // third-party order.
                switch (category) {
                    case alritraCard:
                        pushPayDialogIntoStack(dialog);
                        showCardPayDialog(payData);
                        break;
                    default:
                        dialog.dismiss();
                        EventBus.publish("THIRD_SDK_ORDER", payData);
                        break;
                }
            }

            @Override
            public void onClose() {
                //点击取消支付
                payData.payReq.pay.callback(-1, "cancel");
            }
        });
    }

    private void showCardPayDialog(final PayEventData.PayData payData) {
        DialogFactory.createCardPayDialog(payData, new SDKDialog.Card() {

            @Override
            public void onClose() {
                closeAllDialogInStack();
            }

            @Override
            public void onButtonClick(Dialog dialog, int which) {
                switch (which) {
                    // Cancel closes only the card dialog, leaving the picker on screen so the user
                    // can choose another type.
                    case -1: //取消
                        dialog.dismiss();
                        break;
                    case 1: //确定
                        final AlriTraCardPayDialog d = (AlriTraCardPayDialog) dialog;
                        final CardInfo cardInfo = d.getCardInfo();
                        payData.cardInfo = cardInfo;
                        // The card info is published for saving before the order event is sent,
                        // and both events carry the same payData.
                        EventBus.publish("TY_SAVE_CARDPAY_INFO", payData);
                        EventBus.publish("THIRD_SDK_ORDER", payData);
                        dialog.dismiss();
                        // Also closes the picker pushed by showPayTypesDialog, so nothing from
                        // this order stays on screen.
                        closeAllDialogInStack();
                        break;
                }
            }
        });
    }

    private void showErrorMsgDialog(String msg) {
        // One-button dialog with no listener; it only informs the user and starts no further step.
        DialogFactory.createOneButtonDialog(msg, null);
    }

    /**
     * 关闭栈中保存的全部Dialog
     */
    private void closeAllDialogInStack() {
        // Pops every entry, so the stack is left empty. Null entries and dialogs that are already
        // hidden are skipped rather than dismissed again.
        while (!cardPayDialogStack.empty()) {
            Dialog dia = cardPayDialogStack.pop();
            if (dia != null && dia.isShowing()) {
                dia.dismiss();
            }
        }
    }

    private void pushPayDialogIntoStack(Dialog dialog) {
        cardPayDialogStack.push(dialog);
    }
}
