/*
 * Base class for the screen tests: each test gets its own backend through Host.start and stops it
 * afterwards. The helpers seed preferences, poll the main looper via Host.waitUntil until
 * asynchronous replies land, and read texts from screens, dialogs and list rows. Subclasses log in
 * by writing preferences directly instead of going through the OTP screens.
 */
package in.telvorio.consignor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import in.telvorio.consignor.Others.Constants;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ConsignorBackend;

/** Each test runs against a fresh backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ConsignorBackend backend;

    @Before
    public void startHost() throws IOException {
        // Runs before each test, so the backend and Constants.url are fresh per test.
        backend = Host.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Stores what a successful OTP check stores for the seed's verified consignor. */
    protected static void loggedIn(String cuniq) {
        // commit, not apply, so the values are written synchronously before the activity under
        // test reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE).edit()
                .putString(Constants.pref_cuniq, cuniq).putString(Constants.pref_name, "Ravi Kumar")
                .putString(Constants.pref_orgname, "Sri Balaji Constructions")
                .putString(Constants.pref_email, "ravi@balaji.example").putString(Constants.pref_mob, "9876543210").commit();
    }

    protected static String pref(String key) {
        // Missing keys read as "", so tests can compare without null checks.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE).getString(key, "");
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent started(Activity from, Class<?> expected) {
        // Fails the test if nothing was started within the waitUntil limit.
        assertTrue("nothing started from " + from, Host.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null));
        // Consumes the recorded start, so a second call waits for the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares full class names; the failure message shows the class that was started.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        return intent;
    }

    /** Waits for a toast and returns its text. */
    protected static String toast() {
        // The wait's result is ignored; a missing toast shows up in the caller's assertion.
        Host.waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a message dialog (not a progress one) and returns its text. */
    protected static String dialogMessage() {
        // Progress dialogs are skipped by requiring a support-library AlertDialog that is showing;
        // one shown earlier and dismissed does not count.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View message = dialog.findViewById(android.R.id.message);
        // Null when the dialog has no message view.
        return message == null ? null : ((TextView) message).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Row i of the list once the rows exist. */
    protected static View row(RecyclerView rv, int i) {
        // Waits until the adapter holds at least i+1 rows.
        Host.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > i);
        // findViewHolderForAdapterPosition finds only rows that have been laid out, so the list is
        // measured and laid out at a fixed 1080 by 4000 pixels first; a row below that height
        // would not be found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The texts of the views ids in the row, joined by "|". */
    protected static String texts(View row, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            // For ids A and B the result is "textA|textB"; an empty text still adds its separator,
            // giving for example "a||c".
            out.append(out.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
        }
        return out.toString();
    }
}
