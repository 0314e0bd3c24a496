package com.alritra.gamesdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.alritra.gamesdk.event.EventBus;

/**
 * Hears incoming SMS (android.provider.Telephony.SMS_RECEIVED) and publishes each as
 * SMS_RECEIVERD_EVENT, so that a dialog waiting for a code can take it.
 */
public class SMSReceiver extends BroadcastReceiver {

    public static class SmsReceiverEvent {
        private final String sender;
        private final String message;

        public SmsReceiverEvent(String sender, String message) {
            this.sender = sender;
            this.message = message;
        }

        public String getSender() {
            return sender;
        }

        public String getMessage() {
            return message;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getMessagesFromIntent needs API level 19.
        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (parts == null || parts.length == 0) {
            return;
        }
        // A long message comes in several parts from the same sender.
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : parts) {
            body.append(part.getMessageBody());
        }
        // The sender of the first part stands for all parts.
        SDKLog.i("SMS received from " + parts[0].getOriginatingAddress());
        // Every SMS is published, not only code messages. Subscribers must use this exact event
        // name, spelling included.
        EventBus.publish("SMS_RECEIVERD_EVENT",
                new SmsReceiverEvent(parts[0].getOriginatingAddress(), body.toString()));
    }
}
