/*
 * Two static helpers that parse a date string with a caller-supplied SimpleDateFormat pattern in
 * the US locale, then either reformat it or describe it relative to now.
 */
package in.telvorio.consignor.MyOrders.utils;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * Returns an empty string when dateStr does not match fromFormat. For example, "14:30" read
     * with "HH:mm" and written with "hh:mm a" gives "02:30 PM".
     */
    public static String parseDateTime(String dateStr,  String fromFormat, String toFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fromFormat, Locale.US);
        String temp = "";
        try {
            Date date = simpleDateFormat.parse(dateStr);
            SimpleDateFormat sdf1 = new SimpleDateFormat(toFormat, Locale.US);
            temp = sdf1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Returns Android's relative phrase, such as "5 minutes ago", measured against the current
     * time. Returns an empty string when parsing fails.
     */
    public static String getRelativeTimeSpan(String dateStr, String  fromFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fromFormat, Locale.US);
        try {
            Date date = simpleDateFormat.parse(dateStr);
            return DateUtils.getRelativeTimeSpanString(date.getTime()).toString();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
}
