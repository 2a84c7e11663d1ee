/*
 * Collects a project's name, location, contacts, coordinates and GST number and posts them to
 * create_project. onCreate reads the device and preference identifiers, binds the fields, empties
 * the shared state lists in Constants and calls getStates, whose response fills those lists and
 * the state spinner. A tap on submit runs the required-field checks in order. If all pass, it
 * looks up the chosen state's id by spinner position and calls createProject. Only the project
 * name, state, district, first contact person and first phone are required; the other fields are
 * sent as typed, possibly empty.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.telvorio.consignor.Others.Constants;
import in.telvorio.consignor.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for a new project with the fields ProjectViewActivity shows; the state comes from a spinner
 * filled from state_list. A created project reopens ProjectViewActivity, which reloads the list.
 */
public class CreateProjectActivity extends AppCompatActivity implements View.OnClickListener {
    Spinner state;
    EditText prjname, district, mandal, village, ctcper1, phone1, ctcper2, phone2, pincode, lat, lng, gst;
    Button submit;
    /**
     * cuniq is an empty string when the preference is missing.
     */
    String TAG = "", imei = "", pref_imei = "", cuniq = "", devid = "";
    SharedPreferences sharedpreferences;
    /**
     * Assigned in createProject before the request is queued; its callbacks dismiss it.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createproject);
        TAG = CreateProjectActivity.class.getSimpleName();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Create Project");
        actionBar.setDisplayHomeAsUpEnabled(true);

        sharedpreferences = getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE);
        cuniq = sharedpreferences.getString(Constants.pref_cuniq, "");
        devid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        imei = telephonyManager.getDeviceId();
        if (imei == null) {
            // A null device id falls back to a constant, so the imei parameter is never null.
            pref_imei = "000000000000000";
        } else {
            pref_imei = imei;
        }

        state = findViewById(R.id.cprj_state);
        prjname = findViewById(R.id.cprj_name);
        district = findViewById(R.id.cprj_district);
        mandal = findViewById(R.id.cprj_mandal);
        village = findViewById(R.id.cprj_village);
        ctcper1 = findViewById(R.id.cprj_contactper1);
        phone1 = findViewById(R.id.cprj_phone1);
        ctcper2 = findViewById(R.id.cprj_contactper2);
        phone2 = findViewById(R.id.cprj_phone2);
        pincode = findViewById(R.id.cprj_pincode);
        lat = findViewById(R.id.cprj_lat);
        lng = findViewById(R.id.cprj_lng);
        gst = findViewById(R.id.cprj_gst);
        submit = findViewById(R.id.cprj_submit);
        // submit is the only view wired to onClick, so onClick does not check which view was
        // tapped.
        submit.setOnClickListener(this);

        // Cleared here because getStates only appends. Without this, a second visit would list
        // every state twice.
        Constants.statelist.clear();
        Constants.statenamelist.clear();
        getStates();
    }

    /**
     * Posts state_list and appends each entry of Response.Array to the two Constants state lists,
     * which stay index-aligned because both are filled in the same loop. The status field is not
     * checked. A missing Array throws and leaves the spinner without an adapter, so once a name is
     * entered, submit stops at the state check.
     */
    private void getStates() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.url + "state_list",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " states", response);
                        try {
                            JSONArray ary1 = new JSONObject(response).getJSONObject("Response").getJSONArray("Array");
                            for (int i = 0; i < ary1.length(); i++) {
                                JSONObject jobj = ary1.getJSONObject(i);
                                Constants.statelist.add(new CreateProject(jobj.getString("state_id"), jobj.getString("state_name")));
                                Constants.statenamelist.add(jobj.getString("state_name"));
                            }
                            ArrayAdapter stateadapter = new ArrayAdapter(getApplicationContext(), R.layout.textview, Constants.statenamelist);
                            stateadapter.setDropDownViewResource(R.layout.textview);
                            // Setting the adapter selects the first state, so the spinner reports
                            // a valid position whenever the list is non-empty.
                            state.setAdapter(stateadapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No progress dialog or retry goes with the state list; a failure only shows the
                // toast.
                Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("imei", pref_imei);
                params.put("userid", "0");
                params.put("cuniq", cuniq);
                params.put("ver", getResources().getString(R.string.version));
                return params;
            }
        };
        RequestQueue requestQueue = Constants.requestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Checks run top to bottom and only the first failure is reported. Example: with the name
     * filled, a state chosen and the district empty, the toast asks for the district even if the
     * contact fields are empty too. A field holding only spaces passes.
     */
    @Override
    public void onClick(View v) {
        if (prjname.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Please Enter Project Name", Toast.LENGTH_LONG).show();
        } else if (state.getSelectedItemPosition() < 0) {
            Toast.makeText(getApplicationContext(), "Please Select State", Toast.LENGTH_LONG).show();
        } else if (district.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Please Enter District", Toast.LENGTH_LONG).show();
        } else if (ctcper1.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Please Enter Contact Person 1", Toast.LENGTH_LONG).show();
        } else if (phone1.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Please Enter Phone 1", Toast.LENGTH_LONG).show();
        } else {
            // The selected position indexes Constants.statelist directly, relying on the alignment
            // made in getStates.
            createProject(Constants.statelist.get(state.getSelectedItemPosition()).getStateid());
        }
    }

    /**
     * Posts every form field along with the identity parameters. Text fields are read inside
     * getParams, when Volley builds the body.
     */
    private void createProject(final String stateid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.url + "create_project",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " create", response);
                        pd.dismiss();
                        try {
                            JSONObject j1 = new JSONObject(response).getJSONObject("Response");
                            if (j1.getString("status").equals("SUCCESS")) {
                                Intent intent = new Intent(CreateProjectActivity.this, ProjectViewActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an
                                // existing ProjectViewActivity instead of adding a second copy on
                                // top. finish() closes this form in either case.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                // Any other status keeps the form filled for another attempt.
                                AlertDialog.Builder builder = new AlertDialog.Builder(CreateProjectActivity.this, R.style.MyDialogTheme);
                                builder.setMessage(j1.getString("message"));
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        } catch (JSONException e) {
                            // A response that fails to parse closes the dialog but shows no
                            // message.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same connectivity toast is used for every Volley error, including HTTP error
                // statuses.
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
                params.put("devid", devid);
                // Milliseconds since the epoch, taken when the body is built.
                params.put("gpsdt", String.valueOf(System.currentTimeMillis()));
                params.put("ver", getResources().getString(R.string.version));
                params.put("project_name", prjname.getText().toString());
                params.put("state", stateid);
                params.put("district", district.getText().toString());
                params.put("mandal", mandal.getText().toString());
                params.put("village", village.getText().toString());
                params.put("contact_person1", ctcper1.getText().toString());
                params.put("phone1", phone1.getText().toString());
                params.put("contact_person2", ctcper2.getText().toString());
                params.put("phone2", phone2.getText().toString());
                params.put("pincode", pincode.getText().toString());
                params.put("latitude", lat.getText().toString());
                params.put("longitude", lng.getText().toString());
                params.put("gst", gst.getText().toString());
                Log.e(TAG + " params", "" + params);
                return params;
            }
        };
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Creating Project");
        pd.show();
        RequestQueue requestQueue = Constants.requestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up only finishes this form, returning to whichever screen opened it, unlike the order
        // screens, which start MainActivity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
