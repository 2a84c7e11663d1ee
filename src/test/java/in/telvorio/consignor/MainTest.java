/*
 * Drives the home screen under Robolectric as the seeded consignor C1001. It checks that each grid
 * tile starts its screen, and that the company profile shows the seed's details and returns home
 * on up and back. It also checks that feedback needs both fields before anything reaches the
 * backend. Every check begins from home(), which logs in and then builds a fully set-up
 * MainActivity, so the tests share no activity.
 */
package in.telvorio.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import in.telvorio.consignor.ApproveOrder.ApproveOrderActivity;
import in.telvorio.consignor.CreateOrder.CreateOrderActivity;
import in.telvorio.consignor.CreatePrj.ProjectViewActivity;
import in.telvorio.consignor.MainActivities.CompanyProfileActivity;
import in.telvorio.consignor.MainActivities.LocateTrucksActivity;
import in.telvorio.consignor.MainActivities.MainActivity;
import in.telvorio.consignor.MyOrders.OrderViewActivity;
import in.telvorio.consignor.MyProfile.MyProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class MainTest extends AppTest {

    /**
     * loggedIn runs before the build, so C1001 is already in place when MainActivity goes through
     * its setup.
     */
    private static Activity home() {
        loggedIn("C1001");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theHomeGridShowsUnderTheAppNameAndEachTileOpensItsScreen() {
        int[] tiles = {R.id.home_createprj, R.id.home_creatorder, R.id.home_myorders, R.id.home_approve,
                R.id.home_myprofile, R.id.home_locatetruck};
        Class<?>[] screens = {ProjectViewActivity.class, CreateOrderActivity.class, OrderViewActivity.class,
                ApproveOrderActivity.class, MyProfileActivity.class, LocateTrucksActivity.class};
        // A fresh home is built for each tile because a click moves away from it. tiles[i] and
        // screens[i] pair by index, so both arrays must keep the same order and length.
        for (int i = 0; i < tiles.length; i++) {
            Activity home = home();
            assertEquals("Consignor", ((MainActivity) home).getSupportActionBar().getTitle());
            home.findViewById(tiles[i]).performClick();
            started(home, screens[i]);
        }
    }

    @Test
    public void companyProfileShowsTheSeedCompanyAndUpAndBackReturnHome() {
        Activity home = home();
        shadowOf(home).clickMenuItem(R.id.menu_company);
        Activity profile = Robolectric.buildActivity(CompanyProfileActivity.class,
                started(home, CompanyProfileActivity.class)).setup().get();
        // These values appear only after setup() returns, so the test waits on the organisation
        // field before comparing. The expected texts are C1001's name, organisation and address in
        // the backend's seed.
        Host.waitUntil(() -> text(profile, R.id.company_org).length() > 0);
        assertEquals("Ravi Kumar", text(profile, R.id.company_name));
        assertEquals("Sri Balaji Constructions", text(profile, R.id.company_org));
        assertEquals("12 MG Road, Vijayawada", text(profile, R.id.company_address));
        // Up (android.R.id.home) and back are each expected to start MainActivity.
        profile.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        started(profile, MainActivity.class);
        profile.onBackPressed();
        started(profile, MainActivity.class);
    }

    @Test
    public void feedbackWithASubjectAndADescriptionIsKeptAndTheUserToldSo() {
        Activity home = home();
        shadowOf(home).clickMenuItem(R.id.menu_feedback);
        // The feedback form appears inside the home activity rather than as a new screen. The test
        // therefore waits for its view on home and reads the action bar title there.
        Host.waitUntil(() -> home.findViewById(R.id.feedback_layout) != null);
        assertEquals("Feedback", ((MainActivity) home).getSupportActionBar().getTitle());
        ((EditText) home.findViewById(R.id.feedback_subject)).setText("Late truck");
        // With only a subject typed, the click must give the warning toast and send nothing.
        // lastParams records every request that reaches the backend, even a failing one, so null
        // proves no feedback call was made.
        home.findViewById(R.id.feedback_layout).performClick();
        assertEquals("Please Enter Subject and Description", toast());
        assertNull(backend.lastParams("feedback"));
        ((EditText) home.findViewById(R.id.feedback_desc)).setText("The truck for order 504 came two hours late.");
        home.findViewById(R.id.feedback_layout).performClick();
        // The wait ends once the toast is no longer the warning, that is, once the answer is back.
        // Its text is the message the backend's feedback endpoint sends, and the posted fields
        // must carry the subject and the logged-in id.
        Host.waitUntil(() -> !toast().startsWith("Please"));
        assertEquals("Feedback Submitted Successfully", toast());
        assertEquals("Late truck", backend.lastParams("feedback").get("subject"));
        assertEquals("C1001", backend.lastParams("feedback").get("cuniq"));
    }
}
