/*
 * Opens My Profile as C1001 and checks the seeded name, organisation, email and mobile. It then
 * follows each of the two rows, to Personal Details and to Upload Documents, where up and back
 * must both return to My Profile. Back from My Profile must return home.
 */
package in.telvorio.consignor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import in.telvorio.consignor.MainActivities.MainActivity;
import in.telvorio.consignor.MyProfile.MyProfileActivity;
import in.telvorio.consignor.MyProfile.PersonalDetails;
import in.telvorio.consignor.MyProfile.UploadDocsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class ProfileTest extends AppTest {

    @Test
    public void myProfileShowsTheStoredDetailsAndOpensPersonalDetailsAndDocuments() {
        loggedIn("C1001");
        int[] rows = {R.id.myprofile_personalayout, R.id.myprofile_uploadocs_layout};
        Class<?>[] screens = {PersonalDetails.class, UploadDocsActivity.class};
        String[] titles = {"Personal Details", "Upload Documents"};
        // A new MyProfileActivity is built each round because the previous one was backed out of.
        // rows, screens and titles pair by index.
        for (int i = 0; i < rows.length; i++) {
            Activity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
            // No wait comes before these checks, so the details must be on screen as soon as
            // setup() returns.
            assertEquals("Ravi Kumar", text(profile, R.id.myprofile_name));
            assertEquals("Sri Balaji Constructions", text(profile, R.id.myprofile_org));
            assertEquals("ravi@balaji.example", text(profile, R.id.myprofile_email));
            assertEquals("9876543210", text(profile, R.id.myprofile_phone));
            profile.findViewById(rows[i]).performClick();
            // asSubclass turns Class<?> into a Class of Activity so that buildActivity accepts it.
            // The screen is built from the intent the click started.
            AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(screens[i].asSubclass(Activity.class),
                    started(profile, screens[i])).setup().get();
            assertEquals(titles[i], screen.getSupportActionBar().getTitle());
            screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            started(screen, MyProfileActivity.class);
            screen.onBackPressed();
            started(screen, MyProfileActivity.class);
            profile.onBackPressed();
            started(profile, MainActivity.class);
        }
    }
}
