/*
 * Tests the approval screen against the seeded orders of consignor C1001: the first order's
 * details and its three quotes in ascending amount, approval of the cheapest quote with a reason,
 * and the rule that a dearer quote needs a non-empty reason. backend.lastParams shows what the app
 * sent, and the first test checks that an approved order drops out of the order spinner when the
 * screen is opened again.
 */
package in.telvorio.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import in.telvorio.consignor.ApproveOrder.ApproveOrderActivity;
import in.telvorio.consignor.MainActivities.MainActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ApproveOrderTest extends AppTest {

    /**
     * Stores the login before building the screen; the screen counts as loaded once the order id
     * field is non-empty.
     */
    private static Activity approveScreen() {
        loggedIn("C1001");
        Activity screen = Robolectric.buildActivity(ApproveOrderActivity.class).setup().get();
        assertTrue(Host.waitUntil(() -> text(screen, R.id.approve_orduniq).length() > 0));
        return screen;
    }

    /**
     * Joins the spinner's items with commas, each printed through its toString.
     */
    private static String orders(Activity screen) {
        Spinner spinner = screen.findViewById(R.id.approve_ordspr);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            out.append(i > 0 ? "," : "").append(spinner.getItemAtPosition(i));
        }
        return out.toString();
    }

    /** Taps the quote row's Approve and returns the reason dialog it opens. */
    private static AlertDialog reasonDialog(Activity screen, int quote) {
        // row() lays the list out first, so the holder for position quote exists before its
        // Approve button is clicked.
        row(screen.findViewById(R.id.approve_quotes), quote).findViewById(R.id.aprqut_approve).performClick();
        // The cast expects a framework AlertDialog here, unlike the support AlertDialog used for
        // result messages.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void approve(AlertDialog dialog, String reason) {
        ((EditText) dialog.findViewById(R.id.approve_reason)).setText(reason);
        dialog.findViewById(R.id.approve_approve).performClick();
    }

    @Test
    public void theCheapestQuoteOfTheFirstOrderIsApprovedWithAReason() {
        Activity screen = approveScreen();
        assertEquals("SBC-501,SBC-502", orders(screen));
        // Empty fields show as nothing between separators, here the second source and the second
        // destination.
        assertEquals("ORD501|Estimated Vehicle|2024-06-12|2024-06-12|38|10|Tipper 10T|Cement|Vijayawada Cement Depot"
                + "||Amaravati Site Gate 1|", texts(screen.getWindow().getDecorView(), R.id.approve_orduniq,
                R.id.approve_status, R.id.approve_reachdt, R.id.approve_deliverdt, R.id.approve_kms, R.id.approve_ton,
                R.id.approve_vehicle, R.id.approve_material, R.id.approve_src1, R.id.approve_src2, R.id.approve_dest1,
                R.id.approve_dest2));
        RecyclerView quotes = screen.findViewById(R.id.approve_quotes);
        int[] ids = {R.id.aprqut_sno, R.id.aprqut_amnt, R.id.aprqut_date, R.id.aprqut_tm, R.id.aprqut_perkm, R.id.aprqut_perton};
        // Worked: 16200 over 38 km is 426.32 per km, and 16200 over 10 t is 1620.00 per ton, both
        // to two decimals.
        assertEquals("1|16200|2024-06-08|12:40|426.32|1620.00", texts(row(quotes, 0), ids));
        assertEquals("2|17750", texts(row(quotes, 1), ids[0], ids[1]));
        assertEquals("3|18500", texts(row(quotes, 2), ids[0], ids[1]));
        assertEquals(3, quotes.getAdapter().getItemCount());

        // The cheapest quote is row 0, and its amount appears in the reason dialog's text.
        AlertDialog dialog = reasonDialog(screen, 0);
        assertTrue(((TextView) dialog.findViewById(R.id.approve_reason_txt)).getText().toString().contains("16200"));
        approve(dialog, "Cheapest and on time");
        assertEquals("Order Approved Successfully", dialogMessage());
        Map<String, String> sent = backend.lastParams("approve_quote");
        // qtid and amount come from the chosen row; flag is 0 for the first, cheapest quote here
        // and 1 for the dearer one in the next test.
        assertEquals("9002|ORD501|16200|Cheapest and on time|0",
                String.join("|", sent.get("qtid"), sent.get("orduniq"), sent.get("amount"), sent.get("high_reas"), sent.get("flag")));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(screen, MainActivity.class);
        // Reopening the screen after approval lists only the other order.
        assertEquals("SBC-502", orders(approveScreen()));
    }

    @Test
    public void aDearerQuoteNeedsAReasonCancelSendsNothingAndItIsFlagged() {
        Activity screen = approveScreen();
        AlertDialog dialog = reasonDialog(screen, 1);
        // An empty reason for a dearer quote is refused with a toast, and no progress dialog
        // replaces the reason dialog.
        approve(dialog, "");
        assertEquals("Please Enter Reason for Approval of Quote", toast());
        assertSame("nothing is sent", dialog, ShadowDialog.getLatestDialog());
        ((EditText) dialog.findViewById(R.id.approve_reason)).setText("Better truck");
        // Cancel closes the dialog without sending, even with a reason typed.
        dialog.findViewById(R.id.approve_Cancel).performClick();
        assertFalse(dialog.isShowing());
        assertSame("nothing is sent", dialog, ShadowDialog.getLatestDialog());

        // A new reason dialog is opened because Cancel dismissed the first.
        approve(reasonDialog(screen, 1), "Better truck");
        assertEquals("Order Approved Successfully", dialogMessage());
        assertEquals("9003", backend.lastParams("approve_quote").get("qtid"));
        assertEquals("1", backend.lastParams("approve_quote").get("flag"));
    }
}
