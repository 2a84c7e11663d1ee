/*
 * Fetches a list of orders, fills a spinner with their short codes, and on each selection posts
 * the chosen order id to fetch that order's details and quotes. getOrderList runs once from
 * onCreate. Its response installs the spinner adapter and listener, and every selection, including
 * the first automatic one, calls getOrderDetails. Both requests post the same identity parameters
 * read from fields filled in onCreate, so onCreate must set them before any request is sent. Each
 * response replaces what the screen shows: first the order list, then the detail text views and
 * the quotes adapter.
 */
package in.telvorio.consignor.ApproveOrder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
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
 * Lists the orders awaiting quote approval in a spinner. Selecting one loads its details and its
 * quotes; each quote row can be approved through ApproveOrderAdapter. Back and Up both return to
 * MainActivity.
 */
public class ApproveOrderActivity extends AppCompatActivity {

    Spinner ordspr;
    TextView orduniq_val, reachdt_val, deliverdt_val, kms_val, ton_val, vehicle_val, material_val,
            src1_val, src2_val, dest1_val, dest2_val, status_val;
    RecyclerView quotesView;

    /**
     * Index i here and index i in ordnamelist describe the same order, so a spinner position picks
     * its id from this list.
     */
    ArrayList<ApproveOrder> ordlist = new ArrayList<>();
    ArrayList<String> ordnamelist = new ArrayList<>();
    /**
     * Quotes of the order now on screen; each details response replaces it with a fresh list
     * rather than clearing it in place.
     */
    ArrayList<ApproveOrder> quotes = new ArrayList<>();

    /**
     * Log tag, set in onCreate and empty until then.
     */
    String TAG = "";
    String imei = "";
    /**
     * The imei value actually sent: the device id when one is available, otherwise the constant
     * set in onCreate.
     */
    String pref_imei = "";
    /**
     * Read from shared preferences; it is an empty string when the key is absent, and is then sent
     * empty.
     */
    String cuniq = "";
    /**
     * Settings.Secure.ANDROID_ID of this device, sent with both requests.
     */
    String devid = "";

    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approveorder);
        TAG = ApproveOrderActivity.class.getSimpleName();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Approve Order");
        actionBar.setDisplayHomeAsUpEnabled(true);

        sharedpreferences = getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE);
        cuniq = sharedpreferences.getString(Constants.pref_cuniq, "");
        devid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        imei = telephonyManager.getDeviceId();
        // getDeviceId can return null; a fixed placeholder keeps the imei parameter non-null.
        if (imei == null) {
            pref_imei = "000000000000000";
        } else {
            pref_imei = imei;
        }

        ordspr = findViewById(R.id.approve_ordspr);
        orduniq_val = findViewById(R.id.approve_orduniq);
        reachdt_val = findViewById(R.id.approve_reachdt);
        deliverdt_val = findViewById(R.id.approve_deliverdt);
        kms_val = findViewById(R.id.approve_kms);
        ton_val = findViewById(R.id.approve_ton);
        vehicle_val = findViewById(R.id.approve_vehicle);
        material_val = findViewById(R.id.approve_material);
        src1_val = findViewById(R.id.approve_src1);
        src2_val = findViewById(R.id.approve_src2);
        dest1_val = findViewById(R.id.approve_dest1);
        dest2_val = findViewById(R.id.approve_dest2);
        status_val = findViewById(R.id.approve_status);

        quotesView = findViewById(R.id.approve_quotes);
        quotesView.setLayoutManager(new LinearLayoutManager(this));
        // The list sits inside the screen's ScrollView and shows all its rows.
        quotesView.setNestedScrollingEnabled(false);

        // Only the order list is requested here; details wait for the spinner's first selection.
        getOrderList();
    }

    /**
     * Posts to approve_order_list and, on SUCCESS, rebuilds ordlist and ordnamelist from the Array
     * entries (order_id, short_code), then binds them to the spinner. Any other status shows the
     * server's message in a dialog. A response that fails to parse is only printed as a stack
     * trace and leaves the screen as it was.
     */
    private void getOrderList() {
        String REGISTER_URL = Constants.url + "approve_order_list";

        final ProgressDialog pd = new ProgressDialog(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " ordlist", response);
                        // Dismissed before parsing, so the dialog also closes when the JSON is
                        // malformed.
                        pd.dismiss();
                        try {
                            JSONObject j1 = new JSONObject(response).getJSONObject("Response");
                            if (j1.getString("status").equals("SUCCESS")) {
                                // Both lists are emptied before the loop so a repeated call cannot
                                // duplicate entries or shift positions out of line.
                                ordlist.clear();
                                ordnamelist.clear();
                                JSONArray ary1 = j1.getJSONArray("Array");
                                for (int i = 0; i < ary1.length(); i++) {
                                    JSONObject jobj = ary1.getJSONObject(i);
                                    // List rows use the two-argument ApproveOrder constructor, and
                                    // only getOrdid is read back from them.
                                    ordlist.add(new ApproveOrder(jobj.getString("order_id"), jobj.getString("short_code")));
                                    ordnamelist.add(jobj.getString("short_code"));
                                }

                                // Setting the adapter makes the spinner select position 0, which
                                // loads the first order's details.
                                ArrayAdapter ordadapter = new ArrayAdapter(getApplicationContext(), R.layout.textview, ordnamelist);
                                ordadapter.setDropDownViewResource(R.layout.textview);
                                ordspr.setAdapter(ordadapter);

                                ordspr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // position indexes ordlist directly, which is valid
                                        // because both lists were filled in the same loop.
                                        // Example: with short codes [A, B], choosing B sends
                                        // ordlist.get(1)'s order_id.
                                        getOrderDetails(ordlist.get(position).getOrdid());
                                    }

                                    // With nothing selected, the last loaded details stay on
                                    // screen.
                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            } else {
                                // A non-SUCCESS status leaves the spinner, its adapter and its
                                // listener as they were.
                                showMessage(j1.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure ends here with the same connectivity message, including an
                // HTTP error status or a timeout.
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so gpsdt holds the time of
                // sending in milliseconds. userid is always the literal 0.
                Map<String, String> params = new HashMap<String, String>();
                params.put("imei", pref_imei);
                params.put("cuniq", cuniq);
                params.put("devid", devid);
                params.put("userid", "0");
                params.put("gpsdt", String.valueOf(System.currentTimeMillis()));
                params.put("ver", getResources().getString(R.string.version));
                Log.e(TAG + " params", "" + params);
                return params;
            }
        };

        // Shown once the request is built. Both listeners dismiss it, so every outcome closes it.
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Loading");
        pd.show();

        RequestQueue requestQueue = Constants.requestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Posts approve_order_details for ordid, then fills the detail views from the first element of
     * Array and the quotes list from Quotes. An empty Array makes getJSONObject(0) throw; that
     * lands in the catch and leaves the previous order's details and quotes on screen. Each call
     * shows its own progress dialog, and quick spinner changes can queue several requests;
     * whichever response arrives last decides what is shown.
     */
    private void getOrderDetails(final String ordid) {
        String REGISTER_URL = Constants.url + "approve_order_details";

        final ProgressDialog pd = new ProgressDialog(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " orddet", response);
                        pd.dismiss();
                        try {
                            JSONObject j1 = new JSONObject(response).getJSONObject("Response");
                            if (j1.getString("status").equals("SUCCESS")) {
                                JSONObject c = j1.getJSONArray("Array").getJSONObject(0);
                                // Every key read here must be present. A missing one throws before
                                // any view is updated, so a partial response changes nothing on
                                // screen.
                                ApproveOrder order = new ApproveOrder(c.getString("order_id"), c.getString("order_uniq"),
                                        c.getString("reach_date"), c.getString("deliver_date"), c.getString("kms"),
                                        c.getString("ton"), c.getString("vehicle_name"), c.getString("material_name"),
                                        c.getString("source1"), c.getString("source2"), c.getString("destination1"),
                                        c.getString("destination2"), c.getString("status"), c.getString("short_code"));

                                orduniq_val.setText(order.getApproveorduniq());
                                reachdt_val.setText(order.getApproveordreachdt());
                                deliverdt_val.setText(order.getApproveorddeliverdt());
                                kms_val.setText(order.getApproveordkms());
                                ton_val.setText(order.getApproveordton());
                                vehicle_val.setText(order.getApproveordvehnm());
                                material_val.setText(order.getApproveordmatnm());
                                src1_val.setText(order.getApproveordsrc1());
                                src2_val.setText(order.getApproveordsrc2());
                                dest1_val.setText(order.getApproveorddest1());
                                dest2_val.setText(order.getApproveorddest2());
                                status_val.setText(order.getApproveordstatus());

                                // With an empty Quotes array the adapter is set with zero rows,
                                // which clears the previous order's quotes.
                                quotes = new ArrayList<>();
                                JSONArray qary = j1.getJSONArray("Quotes");
                                for (int i = 0; i < qary.length(); i++) {
                                    JSONObject q = qary.getJSONObject(i);
                                    quotes.add(new ApproveOrder(q.getString("quote_id"), q.getString("amount"),
                                            q.getString("quote_date"), q.getString("quote_time"), q.getString("per_km"),
                                            q.getString("per_ton"), q.getString("sno")));
                                }
                                // The adapter also receives order_uniq from the parsed details,
                                // which ties it to the order now displayed.
                                quotesView.setAdapter(new ApproveOrderAdapter(ApproveOrderActivity.this, quotes, order.getApproveorduniq()));
                            } else {
                                showMessage(j1.getString("message"));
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
                params.put("cuniq", cuniq);
                params.put("devid", devid);
                params.put("userid", "0");
                params.put("gpsdt", String.valueOf(System.currentTimeMillis()));
                params.put("ver", getResources().getString(R.string.version));
                // ordid is the value captured when the selection was made, not a later one.
                params.put("ordid", ordid);
                Log.e(TAG + " params", "" + params);
                return params;
            }
        };

        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Loading");
        pd.show();

        RequestQueue requestQueue = Constants.requestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Shows the server's message with a single Ok button that only closes the dialog.
     */
    private void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ApproveOrderActivity.this, R.style.MyDialogTheme);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled here rather than through a declared parent: it starts MainActivity with a
        // plain intent and finishes this screen. Other items get the default handling.
        switch (item.getItemId()) {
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
        // The default handling already finishes this activity; MainActivity is then started, and
        // finish() is called again on the finishing activity.
        super.onBackPressed();
        Intent in = new Intent(this, MainActivity.class);
        startActivity(in);
        finish();
    }
}
