/*
 * Holds app-wide static state shared by every screen: the base URL, identity strings, preference
 * key names, and paired lists of CreateOrder or CreateProject objects with matching name strings.
 * It also lazily builds one Volley RequestQueue that all callers reuse. Nothing here resets these
 * fields, so values persist for the life of the process.
 */
package in.telvorio.consignor.Others;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import in.telvorio.consignor.CreateOrder.CreateOrder;
import in.telvorio.consignor.CreatePrj.CreateProject;

import java.util.ArrayList;

public class Constants {
    public static String prefs = "Consignor";
    public static String url = "http://backend.example/";
    public static String imei="";
    public static String mob="";
    public static String devid="";

    /**
     * These strings are key names for stored values; they hold no user data themselves.
     */
    public static String pref_imei="imei";
    public static String pref_cuniq="cuniq";
    public static String pref_devid="devid";
    public static String pref_mob="mob";
    public static String pref_fcmid="fcmid";
    public static String pref_name="name";
    public static String pref_orgname="orgname";
    public static String pref_email="email";
    public static String pref_code="code";

    /**
     * Each object list has a parallel name list, and nothing in this class keeps the two in step,
     * so callers must fill and clear them together.
     */
    public static ArrayList<CreateOrder> prjlist = new ArrayList<>();
    public static ArrayList<String> prjnamelist = new ArrayList<>();

    public static ArrayList<CreateOrder> loadlist = new ArrayList<>();
    public static ArrayList<String> loadnamelist = new ArrayList<>();

    public static ArrayList<CreateOrder> unloadlist = new ArrayList<>();
    public static ArrayList<String> unloadnamelist = new ArrayList<>();

    public static ArrayList<CreateOrder> vehlist = new ArrayList<>();
    public static ArrayList<String> vehnamelist = new ArrayList<>();

    public static ArrayList<CreateOrder> materialist = new ArrayList<>();
    public static ArrayList<String> materialnamelist = new ArrayList<>();

    public static ArrayList<CreateOrder> apprxlist = new ArrayList<>();
    public static ArrayList<String> apprxnamelist = new ArrayList<>();



    /**
     * Unlike the lists above, the state lists hold CreateProject objects.
     */
    public static ArrayList<CreateProject> statelist = new ArrayList<>();
    public static ArrayList<String> statenamelist = new ArrayList<>();

    /**
     * Stays null until the first requestQueue call.
     */
    private static RequestQueue requestQueue;

    /** The app's one request queue: each queue starts worker threads that are never stopped. */
    public static RequestQueue requestQueue(Context context) {
        // The first call builds the queue from the application context, so it holds no Activity,
        // and every later call returns that same instance.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }


}
