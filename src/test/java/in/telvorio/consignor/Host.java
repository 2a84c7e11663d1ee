/*
 * Provides the setup every test needs before building an activity, a looper-driving wait for
 * asynchronous results, and a text dump of a view tree. start must run before building any
 * activity that uses the backend URL, the permission, the device id or Firebase.
 */
package in.telvorio.consignor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import in.telvorio.consignor.Others.Constants;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.ConsignorBackend;

/**
 * Does the device's part for the app under Robolectric: starts the backend stand-in and points
 * Constants.url at it, starts Firebase's provider, sets an ANDROID_ID and grants the manifest's
 * phone-state permission, as an install below API 23 does.
 */
public class Host {

    public static ConsignorBackend start() throws IOException {
        // The backend.port property overrides the port; otherwise 0 is passed, and the port in use
        // is read back from backend.port().
        ConsignorBackend backend = ConsignorBackend.start(Integer.getInteger("backend.port", 0));
        // Constants.url is a static field, so every request the app builds after this points at
        // the local backend.
        Constants.url = "http://127.0.0.1:" + backend.port() + "/";
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application, so permission checks pass without a runtime prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Installs Firebase's init provider, which on a device the system runs before the app's
        // own code.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "in.telvorio.consignor.firebaseinitprovider");
        return backend;
    }

    /** Runs the main looper, where Volley delivers its answers, until done holds (at most 10 s). */
    public static boolean waitUntil(BooleanSupplier done) {
        // 200 rounds of 50 ms give the 10 s limit; each round first idles the main looper so
        // posted callbacks run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                // Sleeping lets background threads, such as Volley's network threads, finish
                // before the next idle.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after the loop, so work posted during the last sleep still runs before the
        // final check.
        shadowOf(getMainLooper()).idle();
        // Returns false on timeout instead of throwing, leaving callers to decide whether to
        // assert.
        return done.getAsBoolean();
    }

    /** The texts of the shown views under view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so blank fields still show what they are for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(shown).append('\n');
            }
        }
        // Recurses into every child in child order, so lines come out depth first.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
