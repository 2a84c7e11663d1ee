/*
 * Tests the create-order form: an incomplete form is refused before any request, and a filled form
 * sends the chosen ids to the backend and returns to MainActivity. The new order then appears
 * third in the estimated-vehicles list, with a timeline whose first stage has a date and whose
 * second has none. Multi-select lists are driven by clicking the first child of a spinner row, and
 * the checks cover both the comma-joined ids in CreateOrderActivity's static fields and the names
 * shown on each list's button.
 */
package in.telvorio.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import in.telvorio.consignor.CreateOrder.CreateOrderActivity;
import in.telvorio.consignor.MainActivities.MainActivity;
import in.telvorio.consignor.MyOrders.EstimatedVehFragment;
import in.telvorio.consignor.MyOrders.MyOrderDetailActivity;
import in.telvorio.consignor.MyOrders.MyOrders;
import in.telvorio.consignor.MyOrders.OrderViewActivity;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CreateOrderTest extends AppTest {

    private static Activity orderForm() {
        loggedIn("C1001");
        Activity form = Robolectric.buildActivity(CreateOrderActivity.class).setup().get();
        // The form counts as ready once the materials spinner has an adapter, which is set
        // asynchronously.
        Host.waitUntil(() -> ((Spinner) form.findViewById(R.id.order_materialspr)).getAdapter() != null);
        return form;
    }

    /** Ticks or unticks the checkbox of a multi-select row, as a tap on it does. */
    private static void tap(Activity form, int list, int position) {
        Spinner spinner = form.findViewById(list);
        // getView builds a fresh row for the position, and its first child receives the click a
        // tap on the row would give.
        ViewGroup row = (ViewGroup) spinner.getAdapter().getView(position, null, spinner);
        row.getChildAt(0).performClick();
    }

    @Test
    public void aFilledOrderIsCreatedAndListedAtStageOne() {
        Activity form = orderForm();
        form.findViewById(R.id.order_submit).performClick();
        assertEquals("Please Fill All Fields", toast());
        // No request is recorded while required fields are empty.
        assertNull(backend.lastParams("create_order"));
        ((Spinner) form.findViewById(R.id.order_prjspr)).setSelection(1);
        ((Spinner) form.findViewById(R.id.order_vehspr)).setSelection(2);
        ((Spinner) form.findViewById(R.id.order_hrsspr)).setSelection(1);
        // Ticking positions 0 and 1 of the loading list puts both names, joined by a comma, on its
        // button.
        tap(form, R.id.order_loadspr, 0);
        tap(form, R.id.order_loadspr, 1);
        tap(form, R.id.order_unloadspr, 0);
        tap(form, R.id.order_materialspr, 0);
        // Positions 0 and 2 give ids 1 and 3, which reach the backend as "1,3".
        tap(form, R.id.order_materialspr, 2);
        assertEquals("Vijayawada Cement Depot,Visakhapatnam Steel Yard", text(form, R.id.order_loadbtn));
        assertEquals("Cement,Sand", text(form, R.id.order_materialbtn));
        ((EditText) form.findViewById(R.id.order_loaddt)).setText("2026-12-20");
        ((EditText) form.findViewById(R.id.order_ton)).setText("12");
        form.findViewById(R.id.order_submit).performClick();
        started(form, MainActivity.class);
        // The project at spinner position 1 is sent as prjid 102.
        assertEquals("102", backend.lastParams("create_order").get("prjid"));
        assertEquals("1,3", backend.lastParams("create_order").get("material"));

        Robolectric.buildActivity(OrderViewActivity.class).setup();
        // Reads the fragment's static list: it must grow to three entries, and the new order is
        // taken as the last one, at index 2.
        Host.waitUntil(() -> EstimatedVehFragment.estveh.size() == 3);
        MyOrders order = EstimatedVehFragment.estveh.get(2);
        assertEquals("Vijayawada Cement Depot", order.getEstveh_src1());
        assertEquals("Visakhapatnam Steel Yard", order.getEstveh_src2());
        assertEquals("Amaravati Site Gate 1", order.getEstveh_dest1());
        assertEquals("Estimated Vehicle", order.getEstveh_stagenm());

        // The detail screen is built from the order's stage number and id as extras.
        Activity stages = Robolectric.buildActivity(MyOrderDetailActivity.class, new Intent()
                .putExtra("stage", order.getEstveh_stageno()).putExtra("ordid", order.getEstveh_oid())).setup().get();
        RecyclerView rows = stages.findViewById(R.id.recyclerView);
        // A new order has reached stage one only, so only the first timeline row has a date;
        // TimeLineAdapter blanks the empty date of the second.
        assertTrue(texts(row(rows, 0), R.id.timeline_date).length() > 0);
        assertEquals("", texts(row(rows, 1), R.id.timeline_date));

        Activity again = orderForm();
        // Opening the form again starts with the static selection list empty and the placeholder
        // on the button, so nothing carries over from the previous order.
        assertTrue(CreateOrderActivity.listload.isEmpty());
        assertEquals("Loading Points", text(again, R.id.order_loadbtn));
    }

    @Test
    public void tickingJoinsTheChosenNamesAndIdsAndUntickingDropsThem() {
        Activity form = orderForm();
        int[] lists = {R.id.order_loadspr, R.id.order_unloadspr, R.id.order_materialspr};
        int[] buttons = {R.id.order_loadbtn, R.id.order_unloadbtn, R.id.order_materialbtn};
        String[] placeholders = {"Loading Points", "Unload Points", "Materials"};
        String[] thirdNames = {"Nellore Sand Reach", "Ongole Warehouse", "Sand"};
        List<Supplier<String>> ids = Arrays.asList(() -> CreateOrderActivity.loadingvals,
                () -> CreateOrderActivity.unloadvals, () -> CreateOrderActivity.material);
        for (int i = 0; i < lists.length; i++) {
            // For each list, ticking positions 0 and 2 joins ids "1,3"; unticking 0 leaves "3"
            // with the third name alone on the button; unticking 2 leaves "" and restores the
            // placeholder.
            tap(form, lists[i], 0);
            tap(form, lists[i], 2);
            assertEquals("1,3", ids.get(i).get());
            tap(form, lists[i], 0);
            assertEquals("3", ids.get(i).get());
            assertEquals(thirdNames[i], text(form, buttons[i]));
            tap(form, lists[i], 2);
            assertEquals("", ids.get(i).get());
            assertEquals(placeholders[i], text(form, buttons[i]));
        }
    }
}
