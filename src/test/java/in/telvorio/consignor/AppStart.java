/*
 * Drives the app from its launcher screen under Robolectric and prints what each screen shows
 * instead of asserting anything. Host.start runs first, so the backend URL and device state are
 * set before any activity is built. The activity class is found by resolving the manifest's
 * launcher intent rather than named directly. With the mob property set, the number is typed and
 * submitted, and whichever comes first, a new activity or a dialog, is printed.
 */
package in.telvorio.consignor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.ConsignorBackend;

/**
 * Starts the app in its host: the backend stand-in, then the manifest's LAUNCHER activity, and
 * prints that screen. Run with: mvn -q test -Dtest=AppStart [-Dmob=9876543210]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ConsignorBackend backend = Host.start();
        System.out.println("Backend stand-in at " + backend.port());
        // setup runs create, start, post-create, resume and visible, so the views exist in the
        // window before printing.
        Activity screen = Robolectric.buildActivity(launcher()).setup().get();
        print(screen);
        // -Dmob=NUMBER types it on the login screen and presses its button.
        if (System.getProperty("mob") != null) {
            ((EditText) screen.findViewById(R.id.login_mob)).setText(System.getProperty("mob"));
            screen.findViewById(R.id.login_submit).performClick();
            // Success opens another screen, while an error such as an invalid number shows a
            // dialog; the wait ends on whichever comes first.
            Host.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
            // getNextStartedActivity consumes the intent that peek only looked at.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                // Robolectric records the start but does not launch it, so the intent is replayed
                // into a fresh activity of its named class.
                print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
            } else {
                System.out.print(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
            }
        }
        backend.stop();
    }

    /**
     * Prints the title, then every visible text or hint in the window, one per line.
     */
    private static void print(Activity screen) {
        System.out.println("Screen: " + screen.getTitle());
        System.out.print(Host.texts(screen.getWindow().getDecorView()));
    }

    /** The activity that the package manager names for the app's launcher intent. */
    @SuppressWarnings("unchecked")
    static Class<? extends Activity> launcher() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first match; with no launcher activity in the manifest, get(0) throws.
        return (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
    }
}
