/*
 * Drives project listing and project creation as C1001. myProjects() builds ProjectViewActivity
 * and waits until the spinner holds the expected number of projects and the selected project's
 * details have loaded. select() changes the spinner and waits until the mandal field shows the
 * newly selected project's value. A project created through CreateProjectActivity must then appear
 * as the third entry in a freshly built list.
 */
package in.telvorio.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import in.telvorio.consignor.CreatePrj.CreateProjectActivity;
import in.telvorio.consignor.CreatePrj.ProjectViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProjectsTest extends AppTest {

    private static Activity myProjects(int expected) {
        Activity projects = Robolectric.buildActivity(ProjectViewActivity.class).setup().get();
        Spinner list = projects.findViewById(R.id.prj_prjspr);
        // Both conditions are needed. In the backend the project list answer carries only ids and
        // names, while the state comes from the separate project details answer.
        Host.waitUntil(() -> list.getCount() == expected && text(projects, R.id.prj_state_value).length() > 0);
        assertEquals(expected, list.getCount());
        return projects;
    }

    private static void select(Activity projects, int position, String mandal) {
        ((Spinner) projects.findViewById(R.id.prj_prjspr)).setSelection(position);
        // Waiting on the mandal works because the two seed projects and the created one all have
        // different mandals. A selection with the same mandal as the current one would end the
        // wait at once.
        Host.waitUntil(() -> text(projects, R.id.prj_mandal_value).equals(mandal));
    }

    @Test
    public void myProjectsListsTheSeedProjectsAndShowsTheSelectedOne() {
        loggedIn("C1001");
        Activity projects = myProjects(2);
        // Seed project 101 comes first and is selected at start; its state id "1" is shown as
        // Andhra Pradesh.
        assertEquals("Amaravati Towers", ((Spinner) projects.findViewById(R.id.prj_prjspr)).getSelectedItem());
        assertEquals("Andhra Pradesh", text(projects, R.id.prj_state_value));
        assertEquals("Thullur", text(projects, R.id.prj_mandal_value));
        // Index 1 is project 102, whose district is Guntur, mandal Pedakakani and village Nambur.
        select(projects, 1, "Pedakakani");
        assertEquals("Guntur", text(projects, R.id.prj_dist_value));
        assertEquals("Nambur", text(projects, R.id.prj_village_value));
    }

    private static void type(Activity form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    @Test
    public void aFilledFormCreatesAProjectThatMyProjectsThenShows() {
        loggedIn("C1001");
        Activity projects = myProjects(2);
        projects.findViewById(R.id.prj_addnew).performClick();
        Activity form = Robolectric.buildActivity(CreateProjectActivity.class,
                started(projects, CreateProjectActivity.class)).setup().get();
        Spinner states = form.findViewById(R.id.cprj_state);
        // The backend seeds three states, and the form is filled only once all three have loaded.
        // Index 1 is the second state, Telangana, which is asserted after the reload.
        Host.waitUntil(() -> states.getCount() == 3);
        states.setSelection(1);
        type(form, R.id.cprj_name, "Warangal Ring Road");
        type(form, R.id.cprj_district, "Warangal");
        type(form, R.id.cprj_mandal, "Hanamkonda");
        type(form, R.id.cprj_contactper1, "Suresh");
        type(form, R.id.cprj_phone1, "9848012345");
        type(form, R.id.cprj_gst, "36ABCDE1234F1Z5");
        form.findViewById(R.id.cprj_submit).performClick();
        // Submitting must start ProjectViewActivity. reloaded is a fresh build, so it fetches the
        // list again and must find 3 projects, with the new one (id 103) at index 2.
        started(form, ProjectViewActivity.class);
        Activity reloaded = myProjects(3);
        select(reloaded, 2, "Hanamkonda");
        assertEquals("Telangana", text(reloaded, R.id.prj_state_value));
        assertEquals("Warangal", text(reloaded, R.id.prj_dist_value));
        assertEquals("Suresh", text(reloaded, R.id.prj_contactper1_value));
        assertEquals("36ABCDE1234F1Z5", text(reloaded, R.id.prj_gst_value));
    }

    @Test
    public void anEmptyRequiredFieldIsNamedAndNothingIsPosted() {
        loggedIn("C1001");
        int[] fields = {R.id.cprj_name, R.id.cprj_district, R.id.cprj_contactper1, R.id.cprj_phone1};
        String[] names = {"Project Name", "District", "Contact Person 1", "Phone 1"};
        // Each round leaves exactly one required field empty and fills the others with "x". The
        // toast must name that field as names[empty] gives it.
        for (int empty = 0; empty < fields.length; empty++) {
            Activity form = Robolectric.buildActivity(CreateProjectActivity.class).setup().get();
            Host.waitUntil(() -> ((Spinner) form.findViewById(R.id.cprj_state)).getCount() == 3);
            for (int field : fields) {
                type(form, field, field == fields[empty] ? "" : "x");
            }
            form.findViewById(R.id.cprj_submit).performClick();
            assertEquals("Please Enter " + names[empty], toast());
        }
        // lastParams keeps every request that reaches the backend, even a failing one, so null
        // means create_project was never sent.
        assertNull(backend.lastParams("create_project"));
    }
}
