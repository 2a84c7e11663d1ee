/*
 * Feeds Firebase data messages straight into MyFirebaseMessagingService.onMessageReceived. It then
 * inspects what the shadow NotificationManager holds: the custom view's title and the intent saved
 * in each notification's content PendingIntent. deliver() clears earlier notifications first, so
 * get(0) is always the one just posted, and an empty list means the message posted nothing.
 */
package in.telvorio.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import in.telvorio.consignor.ApproveOrder.ApproveOrderActivity;
import in.telvorio.consignor.Fcm.MyFirebaseMessagingService;
import in.telvorio.consignor.MainActivities.MainActivity;
import in.telvorio.consignor.MyOrders.MyOrderDetailActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationTest extends AppTest {
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    private final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    /** Delivers a data message as Firebase does and returns what it posts. */
    private List<Notification> deliver(String type, String ordid, String stage) {
        manager.cancelAll();
        // The message id is built from ordid. Type, ordid and stage go in as data fields, and the
        // title is what the posted view is expected to show.
        service.onMessageReceived(new RemoteMessage.Builder("consignor@fcm.example").setMessageId("m" + ordid)
                .addData("title", "Order " + ordid).addData("body", "Now at stage " + stage).addData("type", type)
                .addData("ordid", ordid).addData("stage", stage).build());
        return shadowOf(manager).getAllNotifications();
    }

    private static Intent opens(Notification notification) {
        // The shadow of the content PendingIntent gives back the Intent it was made from, which
        // tells which screen a tap opens.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eachTypeOpensItsScreenAndAnUnknownTypePostsNothing() {
        Class<?>[] screens = {MainActivity.class, null, MyOrderDetailActivity.class, ApproveOrderActivity.class};
        for (int type = 1; type <= 4; type++) {
            Notification posted = deliver(String.valueOf(type), "501", "1").get(0);
            // contentView is the notification's custom RemoteViews. Applying it into a throwaway
            // FrameLayout inflates it so the title TextView can be read.
            TextView title = posted.contentView.apply(RuntimeEnvironment.getApplication(),
                    new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.title);
            assertEquals("Order 501", title.getText().toString());
            if (type == 2) {
                assertEquals("market://details?id=in.telvorio.consignor", opens(posted).getDataString());
            } else {
                assertEquals(screens[type - 1].getName(), opens(posted).getComponent().getClassName());
            }
        }
        assertEquals("1", opens(deliver("3", "501", "1").get(0)).getStringExtra("stage"));
        // Type 5 and a missing type must both post nothing, leaving the list empty.
        assertTrue(deliver("5", "501", "1").isEmpty());
        assertTrue(deliver(null, "501", "1").isEmpty());
    }

    @Test
    public void twoOrdersNotificationsEachOpenTheirOwnOrder() throws InterruptedException {
        // first is captured before the second order is posted but checked only afterwards. The
        // later notification must therefore leave the first one's ordid as it was.
        Intent first = opens(deliver("3", "501", "1").get(0));
        // The notification's id is the time in seconds: the second order's comes a second later.
        long second = System.currentTimeMillis() / 1000;
        // Polls every 20 ms until the seconds value moves past the one read after the first
        // delivery. This way the two notifications cannot fall in the same second.
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.sleep(20);
        }
        Intent next = opens(deliver("3", "503", "3").get(0));
        assertEquals("501", first.getStringExtra("ordid"));
        assertEquals("503", next.getStringExtra("ordid"));
        assertEquals("3", next.getStringExtra("stage"));
    }
}
