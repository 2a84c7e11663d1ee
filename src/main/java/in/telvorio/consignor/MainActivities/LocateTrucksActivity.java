package in.telvorio.consignor.MainActivities;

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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.telvorio.consignor.Others.Constants;
import in.telvorio.consignor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the consignor's trucks in transit with their last known position. Back and Up both
 * return to MainActivity.
 */
public class LocateTrucksActivity extends AppCompatActivity {

    RecyclerView mRecyclerView;
    LocateTrucksAdapter locateAdapter;
    ArrayList<LocateTrucks> trucks = new ArrayList<>();

    String TAG = "";
    String imei = "";
    String pref_imei = "";
    String cuniq = "";
    String devid = "";

    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locatetrucks);
        TAG = LocateTrucksActivity.class.getSimpleName();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Locate Trucks");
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

        mRecyclerView = findViewById(R.id.locate_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        getTrucks();
    }

    private void getTrucks() {
        String REGISTER_URL = Constants.url + "locate_trucks";

        final ProgressDialog pd = new ProgressDialog(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " locate", response);
                        pd.dismiss();
                        try {
                            JSONObject j1 = new JSONObject(response).getJSONObject("Response");
                            if (j1.getString("status").equals("SUCCESS")) {
                                trucks.clear();
                                JSONArray ary1 = j1.getJSONArray("Array");
                                for (int i = 0; i < ary1.length(); i++) {
                                    JSONObject c = ary1.getJSONObject(i);
                                    trucks.add(new LocateTrucks(c.getString("order_uniq"), c.getString("project_name"),
                                            c.getString("vehicle_no"), c.getString("location"), c.getString("latitude"),
                                            c.getString("longitude"), c.getString("date"), c.getString("time"),
                                            c.getString("dispatch_date"), c.getString("dispatch_time")));
                                }
                                locateAdapter = new LocateTrucksAdapter(trucks);
                                mRecyclerView.setAdapter(locateAdapter);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(LocateTrucksActivity.this, R.style.MyDialogTheme);
                                builder.setMessage(j1.getString("message"));
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
        super.onBackPressed();
        Intent in = new Intent(this, MainActivity.class);
        startActivity(in);
        finish();
    }
}
