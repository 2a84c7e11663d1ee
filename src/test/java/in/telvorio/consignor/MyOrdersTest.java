/*
 * Checks the My Orders screens against the seeded backend: the two tab counts and the list rows,
 * one order's stage timeline, and the error shown for an order that is not C1001's. It also checks
 * that reopening the list adds no Volley dispatcher threads, and that an answer arriving after its
 * screen is destroyed is handled. stages() builds MyOrderDetailActivity with the same stage and
 * ordid extras that tapping a list row puts in its intent, so a timeline can be opened directly.
 */
package in.telvorio.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;

import in.telvorio.consignor.MainActivities.MainActivity;
import in.telvorio.consignor.MyOrders.EstimatedVehFragment;
import in.telvorio.consignor.MyOrders.MyOrderDetailActivity;
import in.telvorio.consignor.MyOrders.OrderViewActivity;
import in.telvorio.consignor.Others.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyOrdersTest extends AppTest {

    private static Activity stages(String stage, String ordid) {
        return Robolectric.buildActivity(MyOrderDetailActivity.class,
                new Intent().putExtra("stage", stage).putExtra("ordid", ordid)).setup().get();
    }

    /** Waits until both tabs show their counts. */
    private static void tabsCounted() {
        // A tab title ends with ")" only once its count is filled in, so this waits on both tabs.
        // tabLayout is a static field of OrderViewActivity, so it holds whichever instance
        // assigned it last.
        Host.waitUntil(() -> OrderViewActivity.tabLayout.getTabAt(0).getText().toString().endsWith(")")
                && OrderViewActivity.tabLayout.getTabAt(1).getText().toString().endsWith(")"));
    }

    @Test
    public void myOrdersCountsBothTabsListsTheOrdersAndOpensTheTappedOne() {
        loggedIn("C1001");
        OrderViewActivity orders = Robolectric.buildActivity(OrderViewActivity.class).setup().get();
        tabsCounted();
        // The counts follow the seed. est_veh_list covers stages 1 to 2, where C1001 has orders
        // 501 and 502 at stage 1. veh_loading covers stage 3 only, where 503 is.
        assertEquals("Estimated Vehicle (2)", OrderViewActivity.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Loading Vehicle (1)", OrderViewActivity.tabLayout.getTabAt(1).getText().toString());
        // The list lives in the EstimatedVehFragment, which is found among the activity's
        // fragments by type rather than by position.
        RecyclerView list = orders.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EstimatedVehFragment).findFirst().get().getView().findViewById(R.id.estveh_list);
        int[] ids = {R.id.myorder_src, R.id.myorder_src1, R.id.myorder_src2, R.id.myorder_src3, R.id.myorder_date,
                R.id.myorder_vehtype, R.id.myorder_status};
        // ids fixes the field order: two sources, two destinations, date, vehicle, status. Order
        // 501 has one loading point and one unloading point, so its second source and second
        // destination are empty, which gives the two doubled bars.
        assertEquals("Vijayawada Cement Depot||Amaravati Site Gate 1||2024-06-12|Tipper 10T|Estimated Vehicle",
                texts(row(list, 0), ids));
        View second = row(list, 1);
        // Order 502 has loading points 2 and 3 and unloading points 2 and 3, so all four place
        // fields are filled.
        assertEquals("Visakhapatnam Steel Yard|Nellore Sand Reach|Guntur Bypass Camp|Ongole Warehouse|2024-06-14"
                + "|Trailer 20T|Estimated Vehicle", texts(second, ids));
        assertEquals(2, list.getAdapter().getItemCount());
        // Tapping the second row must open order 502's detail, with its stage passed as the text
        // "1", just as the backend sends it.
        second.findViewById(R.id.allclick).performClick();
        Intent detail = started(orders, MyOrderDetailActivity.class);
        assertEquals("1", detail.getStringExtra("stage"));
        assertEquals("502", detail.getStringExtra("ordid"));
        orders.onBackPressed();
        started(orders, MainActivity.class);
    }

    @Test
    public void anOrdersStagesAreDoneActiveOrToComeWithTheTimesReached() {
        loggedIn("C1001");
        // Order 503 is at stage 3 and has reached times for stages 1 to 3 only.
        Activity detail = stages("3", "503");
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // The expected dates are 503's seeded "yyyy-MM-dd HH:mm:ss" times in another format.
        // Stages 4 and 5 have no time, so the backend sends "" and the row shows nothing.
        String[] dates = {"10:00 AM, 02-Jun-2024", "02:30 PM, 03-Jun-2024", "08:15 AM, 06-Jun-2024", "", ""};
        // Stages before the order's own are completed, its own stage is active and later ones are
        // inactive. Each marker's background is compared with the colour resource resolved for
        // this activity.
        int[] colours = {R.color.completed, R.color.completed, R.color.active, R.color.inactive, R.color.inactive};
        for (int i = 0; i < 5; i++) {
            View row = row(list, i);
            assertEquals(dates[i], texts(row, R.id.timeline_date));
            assertEquals("stage " + (i + 1), ContextCompat.getColor(detail, colours[i]),
                    ((ColorDrawable) row.findViewById(R.id.timeline_marker).getBackground()).getColor());
        }
        assertEquals("Vehicle Loading", texts(row(list, 2), R.id.timeline_stage));
        // orderStages always answers five rows, one for each of stages 1 to 5, whatever stage the
        // order is at.
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void anUnknownOrderShowsTheServersMessage() {
        loggedIn("C1001");
        // 599 is not among the seeded orders, so the backend's order() fails with "Unknown order".
        // The screen is expected to show that message in a dialog.
        stages("1", "599");
        assertEquals("Unknown order", dialogMessage());
    }

    @Test
    public void openingMyOrdersAgainStartsNoMoreRequestThreads() {
        loggedIn("C1001");
        long[] threads = new long[2];
        for (int i = 0; i < 2; i++) {
            Robolectric.buildActivity(OrderViewActivity.class).setup();
            tabsCounted();
            // Counts the live NetworkDispatcher threads after each opening. Volley starts these
            // when a RequestQueue starts, so equal counts mean the second opening started no new
            // queue.
            threads[i] = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        }
        assertEquals(threads[0], threads[1]);
    }

    @Test
    public void leavingAnOrdersStagesBeforeTheAnswerDoesNotCrash() {
        loggedIn("C1001");
        // A one-element array, so that the listener lambda can set it.
        boolean[] answered = {false};
        RequestQueue.RequestEventListener finished = (request, event) ->
                answered[0] |= event == RequestQueue.RequestEvent.REQUEST_FINISHED;
        // The listener goes on the queue that Constants.requestQueue gives for the application.
        // The test relies on the screen sending its request through that queue.
        RequestQueue queue = Constants.requestQueue(RuntimeEnvironment.getApplication());
        queue.addRequestEventListener(finished);
        // ConsignorBackend.handle takes the same lock around every answer it builds, so the
        // request stays unanswered while pause, stop and destroy run.
        synchronized (backend) { // the stand-in answers only once the screen is gone
            Robolectric.buildActivity(MyOrderDetailActivity.class,
                    new Intent().putExtra("stage", "1").putExtra("ordid", "599")).setup().pause().stop().destroy();
        }
        // Waiting for REQUEST_FINISHED lets the late answer reach the destroyed screen before the
        // test ends. A false result from the wait fails the test.
        assertTrue(Host.waitUntil(() -> answered[0]));
        // Removes the listener so that it is not left on the queue after this test.
        queue.removeRequestEventListener(finished);
    }
}
