/*
 * Rebuilds each PDU in the intent with SmsMessage.createFromPdu and regex-scans its body for the
 * first digit run. The match goes out through LocalBroadcastManager, so only receivers registered
 * in this process get it.
 */
package in.telvorio.consignor.Others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hands the first run of digits in an incoming SMS to OTPActivity as the local broadcast "otp".
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Intents without a "pdus" extra are ignored.
        if (bundle == null || bundle.get("pdus") == null) {
            return;
        }
        // Each PDU is scanned on its own, so a multi-part message can send one broadcast per part,
        // and digits split across parts are not joined.
        for (Object pdu : (Object[]) bundle.get("pdus")) {
            SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
            Matcher matcher = Pattern.compile("\\d+").matcher(sms.getMessageBody());
            // For "Use 048213 to log in", the match is 048213, with its leading zero kept because
            // it stays a string.
            if (matcher.find()) {
                Intent otp = new Intent("otp");
                otp.putExtra("message", matcher.group());
                LocalBroadcastManager.getInstance(context).sendBroadcast(otp);
            }
        }
    }
}
