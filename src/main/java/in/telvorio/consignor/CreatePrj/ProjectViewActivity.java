/*
 * Lists a consignor's projects and shows the details of the one chosen. On start it posts to
 * project_api and fills a spinner with the project names, keeping ids and names at matching
 * indexes in static lists on Constants. Choosing an entry posts that project's id to
 * create_project_list behind a progress dialog. A SUCCESS reply fills the location, contact,
 * coordinate and GST views; any other status shows the server's message, and its Ok button closes
 * the screen. Both requests send the device id (or a string of zeros), the stored cuniq value and
 * the app version, while Up and Back both return to MainActivity.
 */
package in.telvorio.consignor.CreatePrj;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.telvorio.consignor.CreateOrder.CreateOrder;
import in.telvorio.consignor.MainActivities.MainActivity;
import in.telvorio.consignor.Others.Constants;
import in.telvorio.consignor.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectViewActivity extends AppCompatActivity implements View.OnClickListener {
    Spinner prj;

    /**
     * Display-only fields, written only by the create_project_list response.
     */
    TextView state_val, district_val, mandal_val, village_val, ctcper1_val, phone1_val, ctcper2_val, phone2_val, pincode_val, lat_val, lng_val, gst_val;

    /**
     * Id of the project most recently picked in the spinner, taken from the matching index of
     * Constants.prjlist.
     */
    String prjid = "";
    String TAG = "";
    String imei = "";
    /**
     * Value actually sent as "imei": the device id, or a string of zeros when the device reports
     * none.
     */
    String pref_imei = "";
    String cuniq = "";
    String devid = "";

    LinearLayout addnew;
    /**
     * A new dialog is made for each detail request; the response and error handlers dismiss
     * whichever one the field holds at that moment.
     */
    ProgressDialog pd;

    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createprjlist);
        TAG = ProjectViewActivity.class.getSimpleName();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("My Projects");
        actionBar.setDisplayHomeAsUpEnabled(true);

        sharedpreferences = getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE);
        // Defaults to an empty string when nothing has been stored under this key.
        cuniq = sharedpreferences.getString(Constants.pref_cuniq, "");
        // Sent only with the detail request, as "devid".
        devid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can return null, for example on devices without telephony, which the check
        // below covers.
        imei = telephonyManager.getDeviceId();
        if (imei == null) {
            pref_imei = "000000000000000";
        } else {
            pref_imei = imei;
        }

        prj = findViewById(R.id.prj_prjspr);

        // Only queues the request. Volley delivers the reply later on the main thread, so the
        // views below are bound before the response handler uses them.
        getProjectslist();

        addnew = findViewById(R.id.prj_addnew);
        addnew.setOnClickListener(this);

        state_val = findViewById(R.id.prj_state_value);
        district_val = findViewById(R.id.prj_dist_value);
        mandal_val = findViewById(R.id.prj_mandal_value);
        village_val = findViewById(R.id.prj_village_value);
        ctcper1_val = findViewById(R.id.prj_contactper1_value);
        phone1_val = findViewById(R.id.prj_phone1_value);
        ctcper2_val = findViewById(R.id.prj_contactper2_value);
        phone2_val = findViewById(R.id.prj_phone2_value);
        pincode_val = findViewById(R.id.prj_pincode_value);
        lat_val = findViewById(R.id.prj_lat_value);
        lng_val = findViewById(R.id.prj_lng_value);
        gst_val = findViewById(R.id.prj_gst_value);


        // Clears entries left in the static lists by an earlier visit. This runs before the reply
        // to the request above is handled, so the new projects are not lost.
        if (Constants.prjlist.size() > 0) {
            Constants.prjlist.clear();
            Constants.prjnamelist.clear();
        }
    }

    private void getProjectslist() {
        /*-----------------json call--------------*/
        String REGISTER_URL = Constants.url + "project_api";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " prj", response);
                        try {
                            JSONObject j = new JSONObject(response);
                            // Expects {"Response":{"Array":[{"project_id","project_name"},...]}}.
                            // A missing key throws JSONException, which is only printed, and the
                            // entries added before it stay in the lists.
                            JSONObject j1 = j.getJSONObject("Response");
                            JSONArray ary1 = j1.getJSONArray("Array");

                            for (int i = 0; i < ary1.length(); i++) {
                                JSONObject jobj = ary1.getJSONObject(i);
                                // Both lists are appended together, so index i in prjnamelist
                                // (what the spinner shows) matches index i in prjlist (where the
                                // selection listener looks up the id).
                                Constants.prjlist.add(new CreateOrder(jobj.getString("project_id"), jobj.getString("project_name")));
                                Constants.prjnamelist.add(jobj.getString("project_name"));

                                // The adapter and listener are set again on each pass, so after
                                // the loop the spinner shows the full name list. Setting an
                                // adapter on a Spinner usually fires onItemSelected for position 0
                                // once it is laid out, which loads the first project's details
                                // without any tap.
                                ArrayAdapter prjadapter = new ArrayAdapter(getApplicationContext(), R.layout.textview, Constants.prjnamelist);
                                prjadapter.setDropDownViewResource(R.layout.textview);
                                prj.setAdapter(prjadapter);

                                prj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        prjid = Constants.prjlist.get(position).getPrjid();
                                        getProject(prjid);
                                        Log.e(TAG + " prjid", prjid);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the spinner stays empty and no details are requested.
                Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("imei", pref_imei);
                // userid is sent as "0" in both requests.
                params.put("userid", "0");
                params.put("cuniq", cuniq);
                params.put("ver", getResources().getString(R.string.version));
                return params;
            }
        };

        RequestQueue requestQueue = Constants.requestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void getProject(final String prjid) {
        /*-----------------json call--------------*/
        String REGISTER_URL = Constants.url + "create_project_list";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " prjlist", response);
                        // The dialog is dismissed before parsing, so a malformed reply does not
                        // leave the spinner dialog on screen.
                        pd.dismiss();
                        try {
                            JSONObject j = new JSONObject(response);
                            JSONObject j1 = j.getJSONObject("Response");
                            // The status must equal "SUCCESS" exactly; any other value, including
                            // a different case, takes the dialog branch.
                            if (j1.getString("status").equals("SUCCESS")) {
                                JSONArray ary1 = j1.getJSONArray("Array");
                                // Every entry writes to the same views, so if the array holds
                                // several entries the last one is what stays shown.
                                for (int i = 0; i < ary1.length(); i++) {
                                    JSONObject jobj = ary1.getJSONObject(i);
                                    state_val.setText(jobj.getString("state_name"));
                                    district_val.setText(jobj.getString("disrict_name"));
                                    mandal_val.setText(jobj.getString("mandal_name"));
                                    village_val.setText(jobj.getString("village_name"));
                                    ctcper1_val.setText(jobj.getString("contact_person1"));
                                    phone1_val.setText(jobj.getString("phone1"));
                                    phone2_val.setText(jobj.getString("phone2"));
                                    pincode_val.setText(jobj.getString("pincode"));
                                    lat_val.setText(jobj.getString("latitude"));
                                    lng_val.setText(jobj.getString("longitude"));
                                    gst_val.setText(jobj.getString("gst_consignor"));
                                    ctcper2_val.setText(jobj.getString("contact_person2"));
                                }
                            } else {
                                // The server's message is shown with two choices: Ok closes this
                                // screen, and Cancel only closes the dialog and stays.
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ProjectViewActivity.this, R.style.MyDialogTheme);
                                builder1.setMessage(j1.getString("message"));
                                builder1.create();
                                builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                builder1.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("imei", pref_imei);
                params.put("userid", "0");
                params.put("cuniq", cuniq);
                // The current epoch time in milliseconds, taken when Volley builds the request
                // body.
                params.put("gpsdt", String.valueOf(System.currentTimeMillis()));
                params.put("ver", getResources().getString(R.string.version));
                params.put("devid", devid);
                params.put("prjid", prjid);
                Log.e(TAG + " params", "" + params);
                return params;
            }
        };

        // Shown before the request is queued and dismissed in both the response and error paths.
        // Each new selection assigns a new dialog to pd.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Loading");
        pd.show();

        RequestQueue requestQueue = Constants.requestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        // Only the add-new view is registered with this listener; it opens the project creation
        // screen.
        if (v.getId() == R.id.prj_addnew) {
            Intent in = new Intent(ProjectViewActivity.this, CreateProjectActivity.class);
            startActivity(in);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up starts MainActivity and finishes this screen instead of using the parent declared
            // in the manifest.
            case android.R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first; MainActivity is then started explicitly, so Back
        // always lands there whatever the back stack holds.
        super.onBackPressed();
        Intent in = new Intent(this, MainActivity.class);
        startActivity(in);
        finish();
    }
}
