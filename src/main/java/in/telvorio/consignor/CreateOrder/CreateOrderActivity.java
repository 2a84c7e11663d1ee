/*
 * Builds a create_order request from choices fetched when the screen opens. onCreate resets the
 * static selection state, binds the views and calls getOrderLists, which fills the shared lists
 * held in Constants and installs all six spinner adapters. The three list buttons only open the
 * multi-select spinners, while submit checks every field before createOrder posts. The single
 * spinners contribute ids looked up by position in the Constants object lists. Loading, unloading
 * and material are sent as the strings in loadingvals, unloadvals and material, exactly as the
 * adapters left them. Success returns to MainActivity; a refused order shows the server message
 * and keeps the form filled.
 */
package in.telvorio.consignor.CreateOrder;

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

import in.telvorio.consignor.MainActivities.MainActivity;
import in.telvorio.consignor.Others.Constants;
import in.telvorio.consignor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order form. Project, vehicle and hours come from single spinners; loading points, unload points
 * and materials are multi-select lists whose adapters keep the selection in the statics below.
 */
public class CreateOrderActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so these outlive any one visit to this screen; that is why onCreate empties them.
     */
    public static ArrayList<String> listload = new ArrayList<>(), listloadnames = new ArrayList<>();
    public static ArrayList<String> listunload = new ArrayList<>(), listunloadnames = new ArrayList<>();
    public static ArrayList<String> listmaterial = new ArrayList<>(), listmaterialnames = new ArrayList<>();
    /**
     * Each is sent verbatim as loading, unloading or material. An empty string marks that group as
     * unselected and blocks submit.
     */
    public static String loadingvals = "", unloadvals = "", material = "";
    public static Button loadbtn, unloadbtn, materialbtn;

    Spinner prj, veh, hours, loadspr, unloadspr, materialspr;
    EditText loaddt, ton;
    Button submit;
    String TAG = "", imei = "", pref_imei = "", cuniq = "", devid = "";
    SharedPreferences sharedpreferences;
    /**
     * A field rather than a local, because createOrder assigns it after building the request whose
     * callbacks dismiss it. It stays null until the first submit.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createorder);
        TAG = CreateOrderActivity.class.getSimpleName();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Create Order");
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

        // A new visit starts with nothing selected.
        listload.clear();
        listloadnames.clear();
        listunload.clear();
        listunloadnames.clear();
        listmaterial.clear();
        listmaterialnames.clear();
        loadingvals = "";
        unloadvals = "";
        material = "";

        prj = findViewById(R.id.order_prjspr);
        veh = findViewById(R.id.order_vehspr);
        hours = findViewById(R.id.order_hrsspr);
        loadspr = findViewById(R.id.order_loadspr);
        unloadspr = findViewById(R.id.order_unloadspr);
        materialspr = findViewById(R.id.order_materialspr);
        loadbtn = findViewById(R.id.order_loadbtn);
        unloadbtn = findViewById(R.id.order_unloadbtn);
        materialbtn = findViewById(R.id.order_materialbtn);
        loaddt = findViewById(R.id.order_loaddt);
        ton = findViewById(R.id.order_ton);
        submit = findViewById(R.id.order_submit);
        // All four buttons share onClick, which branches on the view id.
        loadbtn.setOnClickListener(this);
        unloadbtn.setOnClickListener(this);
        materialbtn.setOnClickListener(this);
        submit.setOnClickListener(this);

        // No progress dialog covers this load. The form can be touched before the spinners have
        // items, and submit then fails its position checks.
        getOrderLists();
    }

    /**
     * Posts create_order_list and rebuilds all six Constants list pairs from the Project, Vehicle,
     * Loading, Unloading, Material and Hours arrays. The status field is not checked; the arrays
     * are read directly. If one is absent, getJSONArray throws: the lists before it are refilled,
     * the rest stay cleared, and the spinners keep their earlier adapters.
     */
    private void getOrderLists() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.url + "create_order_list",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " lists", response);
                        try {
                            JSONObject j1 = new JSONObject(response).getJSONObject("Response");
                            // Every pair is cleared first, so each response fully replaces what a
                            // previous visit stored in these statics.
                            Constants.prjlist.clear();
                            Constants.prjnamelist.clear();
                            Constants.vehlist.clear();
                            Constants.vehnamelist.clear();
                            Constants.loadlist.clear();
                            Constants.loadnamelist.clear();
                            Constants.unloadlist.clear();
                            Constants.unloadnamelist.clear();
                            Constants.materialist.clear();
                            Constants.materialnamelist.clear();
                            Constants.apprxlist.clear();
                            Constants.apprxnamelist.clear();
                            JSONArray ary = j1.getJSONArray("Project");
                            for (int i = 0; i < ary.length(); i++) {
                                JSONObject c = ary.getJSONObject(i);
                                // Each object list and its name list are filled in the same
                                // iteration, so spinner position i maps to list element i.
                                Constants.prjlist.add(new CreateOrder(c.getString("project_id"), c.getString("project_name")));
                                Constants.prjnamelist.add(c.getString("project_name"));
                            }
                            ary = j1.getJSONArray("Vehicle");
                            for (int i = 0; i < ary.length(); i++) {
                                JSONObject c = ary.getJSONObject(i);
                                // The trailing empty strings only change the argument count, which
                                // selects a different CreateOrder constructor for each kind of
                                // row. getPrjid, getVehid and getApprxhrs are later read from the
                                // matching kind.
                                Constants.vehlist.add(new CreateOrder(c.getString("vehicle_id"), c.getString("vehicle_name"), ""));
                                Constants.vehnamelist.add(c.getString("vehicle_name"));
                            }
                            ary = j1.getJSONArray("Loading");
                            for (int i = 0; i < ary.length(); i++) {
                                JSONObject c = ary.getJSONObject(i);
                                Constants.loadlist.add(new CreateOrder(c.getString("load_id"), c.getString("load_name"), "", ""));
                                Constants.loadnamelist.add(c.getString("load_name"));
                            }
                            ary = j1.getJSONArray("Unloading");
                            for (int i = 0; i < ary.length(); i++) {
                                JSONObject c = ary.getJSONObject(i);
                                Constants.unloadlist.add(new CreateOrder(c.getString("unload_id"), c.getString("unload_name"), "", "", ""));
                                Constants.unloadnamelist.add(c.getString("unload_name"));
                            }
                            ary = j1.getJSONArray("Material");
                            for (int i = 0; i < ary.length(); i++) {
                                JSONObject c = ary.getJSONObject(i);
                                Constants.materialist.add(new CreateOrder(c.getString("material_id"), c.getString("material_name"), "", "", "", ""));
                                Constants.materialnamelist.add(c.getString("material_name"));
                            }
                            ary = j1.getJSONArray("Hours");
                            for (int i = 0; i < ary.length(); i++) {
                                // An hours row carries a single string, used both as the value
                                // sent and as the label shown.
                                Constants.apprxlist.add(new CreateOrder(ary.getJSONObject(i).getString("hours")));
                                Constants.apprxnamelist.add(ary.getJSONObject(i).getString("hours"));
                            }
                            // Setting an adapter that has items selects position 0. After this,
                            // the three single spinners report a valid position unless their list
                            // came back empty.
                            prj.setAdapter(textAdapter(Constants.prjnamelist));
                            veh.setAdapter(textAdapter(Constants.vehnamelist));
                            hours.setAdapter(textAdapter(Constants.apprxnamelist));
                            // The multi-select spinners get the custom adapters over the object
                            // lists, not over the name lists.
                            loadspr.setAdapter(new LoadingAdapter(CreateOrderActivity.this, Constants.loadlist));
                            unloadspr.setAdapter(new UnloadAdapter(CreateOrderActivity.this, Constants.unloadlist));
                            materialspr.setAdapter(new MaterialAdapter(CreateOrderActivity.this, Constants.materialist));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // There is no retry. The form keeps whatever lists it already had, and on a first
                // visit the spinners stay empty.
                Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // This request sends fewer fields than createOrder does: there is no devid and no
                // gpsdt.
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
     * Uses the same text layout for the closed spinner and for its drop-down rows.
     */
    private ArrayAdapter textAdapter(ArrayList<String> names) {
        ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.textview, names);
        adapter.setDropDownViewResource(R.layout.textview);
        return adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_loadbtn:
                // performClick on a Spinner opens its selection pop-up, so a separate button can
                // open the multi-select list.
                loadspr.performClick();
                break;
            case R.id.order_unloadbtn:
                unloadspr.performClick();
                break;
            case R.id.order_materialbtn:
                materialspr.performClick();
                break;
            case R.id.order_submit:
                // getSelectedItemPosition returns -1 only when a spinner has no selection. Here
                // that means its list came back empty or has not loaded yet. Example: an empty
                // Hours array leaves hours at -1, and submit shows the toast. A text field counts
                // as filled if it holds any character, spaces included.
                if (prj.getSelectedItemPosition() < 0 || veh.getSelectedItemPosition() < 0 || hours.getSelectedItemPosition() < 0
                        || loadingvals.equals("") || unloadvals.equals("") || material.equals("")
                        || loaddt.getText().toString().equals("") || ton.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Fill All Fields", Toast.LENGTH_LONG).show();
                } else {
                    // Positions map back to ids through the Constants object lists, which relies
                    // on the alignment made in getOrderLists.
                    createOrder(Constants.prjlist.get(prj.getSelectedItemPosition()).getPrjid(),
                            Constants.vehlist.get(veh.getSelectedItemPosition()).getVehid(),
                            Constants.apprxlist.get(hours.getSelectedItemPosition()).getApprxhrs());
                }
                break;
        }
    }

    /**
     * Posts the order. prjid, vehid and apprxhrs are resolved by the caller. The multi-select
     * strings and the two text fields are read inside getParams when Volley builds the body, so
     * they reflect the values at sending time.
     */
    private void createOrder(final String prjid, final String vehid, final String apprxhrs) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.url + "create_order",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " order", response);
                        pd.dismiss();
                        try {
                            JSONObject j1 = new JSONObject(response).getJSONObject("Response");
                            // On SUCCESS the server's message is toasted and a new MainActivity
                            // replaces this screen.
                            if (j1.getString("status").equals("SUCCESS")) {
                                Toast.makeText(getApplicationContext(), j1.getString("message"), Toast.LENGTH_LONG).show();
                                startActivity(new Intent(CreateOrderActivity.this, MainActivity.class));
                                finish();
                            } else {
                                // Any other status keeps the form filled, so the user can adjust
                                // it and submit again.
                                AlertDialog.Builder builder = new AlertDialog.Builder(CreateOrderActivity.this, R.style.MyDialogTheme);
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
                // Sent as milliseconds since the epoch, taken when the body is built.
                params.put("gpsdt", String.valueOf(System.currentTimeMillis()));
                params.put("ver", getResources().getString(R.string.version));
                params.put("prjid", prjid);
                params.put("vehid", vehid);
                params.put("loading", loadingvals);
                params.put("unloading", unloadvals);
                params.put("material", material);
                params.put("apprxhrs", apprxhrs);
                params.put("loaddt", loaddt.getText().toString());
                params.put("ton", ton.getText().toString());
                Log.e(TAG + " params", "" + params);
                return params;
            }
        };
        // Created after the request object but before it is queued, so the field is set by the
        // time either callback runs.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Creating Order");
        pd.show();
        RequestQueue requestQueue = Constants.requestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up starts MainActivity and finishes, the same destination as a successful order.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen, and a fresh MainActivity is then
        // started.
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
