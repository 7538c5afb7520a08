package com.nornero.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

public class SMSReceiver extends BroadcastReceiver {

    /**
     * Static, so one listener serves every receiver instance; binding again replaces the old one.
     */
    private static SmsListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        try {
            //for loop is required if parts is more than 1
            Object[] pdus = (Object[]) data.get("pdus");
            // Each PDU is matched and passed on alone, so a multipart message reaches the listener
            // in pieces.
            for (int i = 0; i < pdus.length; i++) {
                SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);
                String sender = smsMessage.getDisplayOriginatingAddress();
                String messageBody = smsMessage.getMessageBody();
                Log.e("Sender: ", sender);
                //You must check here if the sender is your provider and not another one with same text.
                if (sender.equals("AB-NOTIFY")) {
                    //Pass on the text to our listener.
                    mListener.messageReceived(messageBody);
                }

            }
        } catch (Exception e) {
            // Any failure skips the remaining parts; valueOf logs "null" when the exception has no
            // message.
            Log.e("Exception: ", String.valueOf(e.getMessage()));
        }
    }

    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }
}
