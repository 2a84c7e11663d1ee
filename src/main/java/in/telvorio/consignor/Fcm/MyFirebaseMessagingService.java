/*
 * Receives Firebase Cloud Messaging messages and turns each one into a custom-layout notification.
 * onMessageReceived copies title, body, type, order id and stage from the data payload, and lets a
 * notification payload override title and body. It then stamps the current time and a four-digit
 * id, and hands off by type to one of four builders. The builders for types 1, 2 and 4 read those
 * values from instance fields, while type 3 receives them as arguments, so the fields must be set
 * before any builder runs. Each builder uses the four-digit id both as the PendingIntent request
 * code and as the notification id.
 */
package in.telvorio.consignor.Fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.telvorio.consignor.ApproveOrder.ApproveOrderActivity;
import in.telvorio.consignor.MainActivities.MainActivity;
import in.telvorio.consignor.MyOrders.MyOrderDetailActivity;
import in.telvorio.consignor.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Fields are overwritten only when a payload carries them and are never reset, so a message
     * without a data payload keeps the type, ordid and stage that an earlier message left on this
     * service instance.
     */
    String title = "", message = "", value = "", timestamp, uniqid, oid = "";
    int numMessages;
    Calendar cal;
    Intent intent;
    /**
     * Formats 24-hour hours and minutes, so a message arriving at 2:05 in the afternoon shows as
     * 14:05.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
    String timeformate = "", img_name = "";
    public static Bitmap b;
    public static String msgbody = "";
    String type = "", ordid = "", stage = "";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("onmsgrec", "entered" + remoteMessage);

        Log.e("onmsgrec", remoteMessage.getMessageId());

        //check if message contains a data payload
        if (remoteMessage.getData().size() > 0) {
            Log.e("datapayloads", remoteMessage.getData().toString() + " data");
            // Map.get returns null for a missing key, so a data payload without type leaves type
            // null and no branch below matches.
            title = remoteMessage.getData().get("title");
            message = remoteMessage.getData().get("body");
            type = remoteMessage.getData().get("type");
            ordid = remoteMessage.getData().get("ordid");
            stage = remoteMessage.getData().get("stage");

        }

        //check if message contains a notification payload
        if (remoteMessage.getNotification() != null) {
            Log.e("notifcation", remoteMessage.getNotification() + " ");
            Log.e("payloads", remoteMessage.getNotification().getClickAction() + " notif");
            // Read after the data payload, so when both payloads are present the notification's
            // title and body replace the data values.
            title = remoteMessage.getNotification().getTitle();
            message = remoteMessage.getNotification().getBody();


            if (remoteMessage.getNotification().getClickAction() != null) {
                value = remoteMessage.getNotification().getClickAction();
            } else {
                Log.e("Noonclick", "empty");
            }


        }


        cal = Calendar.getInstance();
        // The formatted time goes into the times view of every builder and, for type 3, into the
        // intent extras as well.
        timeformate = dateFormat.format(cal.getTime()).trim();
        Log.e("time payload", "" + timeformate);


        // last four digits of the epoch seconds serve as the notification id
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // A seconds string ending in 0457 gives uniqid "0457", which Integer.parseInt later turns
        // into 457; ids repeat every 10000 seconds, and two messages in the same second share an
        // id, so the later notification replaces the earlier one.
        uniqid = timestamp.substring(timestamp.length() - 4);

        // A type outside "1" to "4", or none, posts nothing.
        if ("1".equals(type)) {

            CustomNotification_type1();

        } else if ("2".equals(type)) {

            CustomNotification_type2();

        } else if ("3".equals(type)) {

            // Type 3 passes the values explicitly; inside that method the parameters shadow the
            // fields of the same names.
            CustomNotification_type3(title, message, timeformate, uniqid, ordid, stage);

        } else if ("4".equals(type)) {

            CustomNotification_type4();

        }


    }


    // Custom Notification Layout
    public void CustomNotification_type1() {


        // Posts a notification whose tap reopens MainActivity with the type extra;
        // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing MainActivity instead of
        // stacking another copy on top.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.fcm_notification);


        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", type);
        // Using uniqid as the request code keeps each notification's PendingIntent distinct, since
        // PendingIntent matching ignores extras; with flags 0 an existing match with the same code
        // would be reused with its old extras.
        PendingIntent pIntent = PendingIntent.getActivity(this, Integer.parseInt(uniqid), intent, 0);

        // Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher_round)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(Notification.PRIORITY_HIGH)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                .setCustomBigContentView(remoteViews).setContentIntent(pIntent)
                .setContent(remoteViews);

        // The views are filled after the RemoteViews object is handed to the builder; this works
        // because the builder keeps that same object and build() reads it below.
        remoteViews.setImageViewResource(R.id.imagenotileft, R.drawable.ic_launcher);
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.text, message);
        remoteViews.setTextViewText(R.id.times, timeformate);

        NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Posting with an id that is already shown replaces that notification rather than adding
        // another.
        notificationmanager.notify(Integer.parseInt(uniqid), builder.build());

    }


    /**
     * Same notification as type 1, but a tap opens the app's store listing through a market URI
     * instead of an activity in this app.
     */
    public void CustomNotification_type2() {


        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.fcm_notification);


        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=in.telvorio.consignor"));
        PendingIntent pIntent = PendingIntent.getActivity(this, Integer.parseInt(uniqid), intent, 0);

        // Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher_round)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(Notification.PRIORITY_HIGH)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                .setCustomBigContentView(remoteViews).setContentIntent(pIntent)
                .setContent(remoteViews);

        remoteViews.setImageViewResource(R.id.imagenotileft, R.drawable.ic_launcher);
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.text, message);
        remoteViews.setTextViewText(R.id.times, timeformate);

        NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationmanager.notify(Integer.parseInt(uniqid), builder.build());

    }

    /**
     * Builds the order notification from its arguments; a tap opens MyOrderDetailActivity carrying
     * title, body, id, time, order id and stage as extras.
     */
    public void CustomNotification_type3(String title, String message, String timeformate, String uniqid, String ordid, String stage) {


        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.fcm_notification);


        Intent intent = new Intent(this, MyOrderDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("title", title);
        intent.putExtra("body", message);
        intent.putExtra("uniqid", uniqid);
        intent.putExtra("time", timeformate);
        intent.putExtra("ordid", ordid);
        intent.putExtra("stage", stage);
        // Because each order notification carries its own ordid and stage, a shared request code
        // would let a tap open the detail screen with another message's extras.
        PendingIntent pIntent = PendingIntent.getActivity(this, Integer.parseInt(uniqid), intent, 0);

        // Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher_round)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(Notification.PRIORITY_HIGH)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                .setCustomBigContentView(remoteViews).setContentIntent(pIntent)
                .setContent(remoteViews);

        remoteViews.setImageViewResource(R.id.imagenotileft, R.drawable.ic_launcher);
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.text, message);
        remoteViews.setTextViewText(R.id.times, timeformate);

        NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationmanager.notify(Integer.parseInt(uniqid), builder.build());

    }

    /**
     * Same layout as the other types; a tap opens ApproveOrderActivity with the type extra, which
     * is "4" whenever this is reached from onMessageReceived.
     */
    public void CustomNotification_type4() {


        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.fcm_notification);

        Intent intent = new Intent(this, ApproveOrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", type);
        PendingIntent pIntent = PendingIntent.getActivity(this, Integer.parseInt(uniqid), intent, 0);

        // Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher_round)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(Notification.PRIORITY_HIGH)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                .setCustomBigContentView(remoteViews).setContentIntent(pIntent)
                .setContent(remoteViews);

        remoteViews.setImageViewResource(R.id.imagenotileft, R.drawable.ic_launcher);
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.text, message);
        remoteViews.setTextViewText(R.id.times, timeformate);

        NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationmanager.notify(Integer.parseInt(uniqid), builder.build());

    }
}
