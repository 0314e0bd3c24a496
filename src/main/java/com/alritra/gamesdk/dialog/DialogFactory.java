/*
 * Builds the SDK's dialogs on top of SDKDialog. Each create method inflates a layout by resource
 * name, fills its texts, wires its buttons to the given callback, then shows the dialog and
 * returns it. Pay dialogs get the product's name and price through goods, and methods without a
 * Context use the activity SDKWrapper holds. Button callbacks receive the dialog itself, so the
 * caller decides when it closes. Only the one-button dialog with no callback and the protocol
 * dialog dismiss themselves.
 */
package com.alritra.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.view.AlriTraCardPayDialog;
import com.alritra.gamesdk.dialog.view.AlriTraSMSPayDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.PayTypeEnum;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;

/**
 * Builds and shows the SDK's dialogs. Those given no context show over the SDK's activity.
 */
public class DialogFactory {

    /**
     * Reads the activity on every call, so each dialog opens over whatever activity SDKWrapper
     * holds at that moment.
     */
    private static Context act() {
        return SDKWrapper.getInstance().getAct();
    }

    /**
     * Buttons left and right answer which 0 and 1.
     */
    public static Dialog createTwoButtonsDialog(Context context, String title, String msg, String left,
                                                String right, final SDKDialog.Two callback) {
        // The callback is also handed to SDKDialog, so the close button and back reach its
        // onClose. The dialog is final because the click lambdas below capture it.
        final SDKDialog d = new SDKDialog(context, "sdk_dialog_two_btn", callback);
        d.text("title", title).text("content", msg).text("sdk_btn_left", left).text("sdk_btn_right", right);
        // Neither button dismisses the dialog; the callback gets it along with the index and
        // closes it if it wants.
        d.onClick("sdk_btn_left", v -> callback.onButtonClick(d, 0));
        d.onClick("sdk_btn_right", v -> callback.onButtonClick(d, 1));
        d.show();
        return d;
    }

    /**
     * A message with an OK button; with no callback the button only closes it.
     */
    public static Dialog createOneButtonDialog(String msg, SDKDialog.One callback) {
        // The title is a fixed literal rather than a string resource, unlike the pay dialogs.
        return oneButton("提示", msg, callback);
    }

    public static Dialog createPaySucessDialog(SDKDialog.One callback) {
        // Created with an empty title and message first, because getString needs the dialog's
        // context; the title then comes from the sdk_pay_success_title resource.
        SDKDialog d = oneButton(null, null, callback);
        return d.text("title", d.getString("sdk_pay_success_title"));
    }

    /**
     * Shows the page at url; agreeing closes it and calls onClose.
     */
    public static Dialog createProtocolDialog(Context context, String url, final SDKDialog.Base callback) {
        // No callback is given to SDKDialog, so the close button or back closes this dialog
        // without calling onClose; only the agree button calls it.
        final SDKDialog d = new SDKDialog(context, "sdk_dialog_protocol", null);
        d.text("title", "用户协议").text("btn", "同意");
        WebView web = d.view("webView");
        web.loadUrl(url);
        d.onClick("btn", v -> {
            d.dismiss();
            callback.onClose();
        });
        d.show();
        return d;
    }

    /**
     * Lists the product's pay types; tapping one sets it as payData.payType and hands payData on.
     * Each item takes the view id named after its pay type.
     */
    public static Dialog createPayTypesDialog(final PayEventData.PayData payData, final SDKDialog.More callback) {
        // goods tolerates a null product, but productInfo must be non-null here because its types
        // list is read below.
        final SDKDialog d = goods(new SDKDialog(act(), "sdk_pay_type_dialog", callback), payData.productInfo);
        d.text("title", d.getString("sdk_pay_type_extra_tip"));
        LinearLayout list = d.view("pay_type_list");
        for (final PayType type : payData.productInfo.types) {
            // Inflated against the list so it gets the list's layout params, but not attached yet
            // (false); it is added at the end of the loop.
            View item = LayoutInflater.from(d.getContext()).inflate(d.getResId("sdk_pay_type_item", "layout"), list, false);
            ((TextView) item.findViewById(d.getResId("pay_type_name", "id"))).setText(type.name);
            ((TextView) item.findViewById(d.getResId("pay_type_tips", "id"))).setText(type.tips);
            // The server's paytype string is mapped to the enum, and the enum's name is looked up
            // as a view id. getIdentifier gives 0 when the layout has no such id, and the item
            // then keeps its inflated id.
            int id = d.getResId(PayTypeEnum.fromString(type.paytype).name(), "id");
            if (id != 0) {
                item.setId(id);
            }
            // Each item captures its own final type and writes it into the shared payData before
            // handing payData on, so the last tap wins.
            item.setOnClickListener(v -> {
                payData.payType = type;
                callback.onButtonClick(d, payData);
            });
            list.addView(item);
        }
        d.show();
        return d;
    }

    public static Dialog createCardPayDialog(PayEventData.PayData payData, SDKDialog.Card callback) {
        // The card and SMS dialogs wire their own buttons in their constructors; this method only
        // shows them.
        Dialog d = new AlriTraCardPayDialog(act(), payData, callback);
        d.show();
        return d;
    }

    public static Dialog createSMSPayDialog(PayEventData.PayData payData, SDKDialog.SMS callback) {
        Dialog d = new AlriTraSMSPayDialog(act(), payData, callback);
        d.show();
        return d;
    }

    public static Dialog createPayFailDialog(PayEventData.PayData payData, String msg, SDKDialog.Fail callback) {
        // Defaults to no extra content and a visible OK button.
        return createPayFailDialog(payData, msg, null, true, callback);
    }

    /**
     * Tells why a payment failed (info, and content when given); confirm shows the OK button.
     */
    public static Dialog createPayFailDialog(PayEventData.PayData payData, String info, String content,
                                             boolean confirm, final SDKDialog.Fail callback) {
        final SDKDialog d = goods(new SDKDialog(act(), "sdk_pay_failed_dialog", callback), payData.productInfo);
        d.text("title", d.getString("sdk_pay_failed_title")).text("failed_tip", info).text("content", content);
        // With confirm false the OK button is gone, and the dialog closes only through the close
        // button or back, both of which reach onClose.
        d.view("btn").setVisibility(confirm ? View.VISIBLE : View.GONE);
        d.onClick("btn", v -> callback.onButtonClick(d));
        d.show();
        return d;
    }

    /**
     * Shown while the order is being paid; it has no button, only the close button.
     */
    public static Dialog createPayWaitingDialog(ProductInfo productInfo, String info, String content,
                                                SDKDialog.Base callback) {
        SDKDialog d = goods(new SDKDialog(act(), "sdk_pay_waiting_dialog", callback), productInfo);
        d.text("title", d.getString("sdk_pay_waiting_title"))
                .text("tips", TextUtils.isEmpty(info) ? d.getString("sdk_pay_waiting_tip0") : info)
                .text("content", content);
        d.show();
        return d;
    }

    /**
     * Fills the product's name and price of a pay dialog.
     */
    public static SDKDialog goods(SDKDialog d, ProductInfo productInfo) {
        // A null product leaves the name and price views with their layout text. For a price of
        // "6", the price view ends in "6元".
        if (productInfo != null) {
            d.text("sdk_text_goods_name", "商品：" + productInfo.prodName)
                    .text("sdk_text_goods_price", "价格：" + productInfo.prodPrice + "元");
        }
        return d;
    }

    private static SDKDialog oneButton(String title, String msg, final SDKDialog.One callback) {
        // Always opens over the SDK activity; no context can be passed in.
        final SDKDialog d = new SDKDialog(act(), "sdk_dialog_one_btn", callback);
        d.text("title", title).text("content", msg);
        d.onClick("btn", v -> {
            // With a callback, closing is left to it. Without one, the button only dismisses the
            // dialog.
            if (callback != null) {
                callback.onButtonClick(d);
            } else {
                d.dismiss();
            }
        });
        d.show();
        return d;
    }
}
