/*
 * Reads incoming SMS parts from the broadcast's "pdus" extra and forwards the body of each part
 * sent from one fixed address to a static listener.
 */
package com.calranex.driver.Uitlity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.calranex.driver.Interface.SMSListener;

public class SMSReader extends BroadcastReceiver {

    /**
     * Static, so it reaches whichever instance handles the broadcast; it must be set before a
     * matching SMS arrives, as it is called unchecked.
     */
    public static SMSListener mSMSListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = null;
        String message = "";
        SmsMessage smsMsg = null;

        bundle = intent.getExtras();
        Object[] pdus = (Object[]) bundle.get("pdus");
        for (int i = 0; i < pdus.length; i++)
        {
            smsMsg = SmsMessage.createFromPdu((byte[]) pdus[i]);
            // A multi-part message yields one callback per part.
            if(smsMsg.getDisplayOriginatingAddress().equalsIgnoreCase("51465"))
            {
               message = smsMsg.getMessageBody();
                mSMSListener.onMessageRecieved(message);
            }
        }
    }

    public void setSMSListner(SMSListener mListener)
    {
        SMSReader.mSMSListener = mListener;
    }
}
