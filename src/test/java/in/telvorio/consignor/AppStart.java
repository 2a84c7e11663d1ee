package in.telvorio.consignor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ConsignorBackend;

/**
 * Starts the app in its host: the backend stand-in, then the manifest's LAUNCHER activity, and
 * prints that screen. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ConsignorBackend backend = Host.start();
        System.out.println("Backend stand-in at " + backend.port());
        Activity screen = Robolectric.buildActivity(launcher()).setup().get();
        System.out.println("Screen: " + screen.getTitle());
        System.out.print(Host.texts(screen.getWindow().getDecorView()));
        backend.stop();
    }

    /** The activity that the package manager names for the app's launcher intent. */
    @SuppressWarnings("unchecked")
    static Class<? extends Activity> launcher() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        return (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
    }
}
