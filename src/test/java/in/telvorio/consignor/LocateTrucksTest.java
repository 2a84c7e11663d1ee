/*
 * Checks the truck-tracking list for a consignor with two trucks in transit, reading six fields
 * from each row, and for a consignor with none, where the backend's message shows in a dialog and
 * Back returns to MainActivity.
 */
package in.telvorio.consignor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import in.telvorio.consignor.MainActivities.LocateTrucksActivity;
import in.telvorio.consignor.MainActivities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LocateTrucksTest extends AppTest {

    @Test
    public void eachTruckInTransitShowsWhereItIsAndWhenItLeft() {
        loggedIn("C1001");
        Activity screen = Robolectric.buildActivity(LocateTrucksActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.locate_list);
        int[] ids = {R.id.locate_vehno, R.id.locate_prjname, R.id.locate_location, R.id.locate_latlng,
                R.id.locate_datetime, R.id.locate_dispatch};
        // Coordinates show as latitude and longitude separated by a comma and a space.
        assertEquals("AP16TX1234|Amaravati Towers|Near Mangalagiri|16.4307, 80.5525|2024-06-05 11:20|2024-06-05 09:45",
                texts(row(list, 0), ids));
        assertEquals("AP07TY5678|Guntur Bypass|Chilakaluripet Toll Plaza|16.0892, 80.1672|2024-06-05 10:55"
                + "|2024-06-04 08:30", texts(row(list, 1), ids));
        // Exactly two rows, so the list holds no entries beyond the two checked.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void withNoTruckTheServersMessageShowsAndBackGoesHome() {
        loggedIn("C1002");
        Activity screen = Robolectric.buildActivity(LocateTrucksActivity.class).setup().get();
        assertEquals("No Trucks in Transit", dialogMessage());
        // Back must start MainActivity, not just finish, for started to find it.
        screen.onBackPressed();
        started(screen, MainActivity.class);
    }
}
