package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Telephony;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.SMSReceiver;

/**
 * SMS pay: the phone number and the code the user receives by SMS. While it shows, incoming SMS
 * are heard (SMSReceiver), so that the code can be filled in for the user. Cancel answers which 0,
 * OK answers 1, and the code button asks onGetCode.
 */
public class AlriTraSMSPayDialog extends SDKDialog {

    private final SMSReceiver receiver = new SMSReceiver();

    public AlriTraSMSPayDialog(Context context, PayEventData.PayData payData, final SDKDialog.SMS callback) {
        super(context, "sdk_sms_pay_dialog", callback);
        DialogFactory.goods(this, payData.productInfo);
        text("title", getString("sdk_sms_pay_title")).text("phone", SDKWrapper.getInstance().getMobile());
        // 0 is the only type passed from here.
        onClick("get_sms_code", v -> callback.onGetCode(this, 0));
        onClick("cancel", v -> callback.onButtonClick(this, 0));
        onClick("submit", v -> callback.onButtonClick(this, 1));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on each onStart and removed on each onStop, so SMS are heard only while the
        // dialog is shown, and the receiver is never registered twice.
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The flags overload and RECEIVER_EXPORTED exist from API 33 on; older versions use the
        // plain call.
        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onStop() {
        // unregisterReceiver throws for a receiver that is not registered, so this relies on
        // onStart having run.
        getContext().unregisterReceiver(receiver);
        super.onStop();
    }

    public String getPhoneNumber() {
        return input("phone");
    }

    public String getSmsCode() {
        return input("sms_code");
    }

    public void setCode(String code) {
        text("sms_code", code);
    }
}
