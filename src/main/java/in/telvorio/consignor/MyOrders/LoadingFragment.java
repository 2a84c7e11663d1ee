/*
 * Loads the orders whose vehicles are at the loading stage and lists them in the same way as the
 * estimated-vehicle screen. onCreateView reads the device identifiers and stored cuniq, then calls
 * getEstVehList, which posts to the veh_loading endpoint with the same parameters. The reply fills
 * the static loading list, which MyOrdersAdapter shows directly. On SUCCESS the second tab of
 * OrderViewActivity gets the server's count. Any other status puts the server's message in a
 * dialog, and network errors show a toast.
 */
package in.telvorio.consignor.MyOrders;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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

public class LoadingFragment extends Fragment {

    RecyclerView mRecyclerView;
    MyOrdersAdapter loadingAdapter;
    Context context;
    SharedPreferences shared;
    ProgressDialog pd;
    /**
     * Static, so every instance shares one list. getEstVehList clears it before each request, and
     * the adapter reads it without copying.
     */
    public static ArrayList<MyOrders> loading = new ArrayList<>();
    /**
     * All four are set in onCreateView and are read later by getParams when the request body is
     * built.
     */
    String pref_cuniq = "", pref_imei = "", pref_devid = "", imei = "";
    ListView listView;
    String TAG = "";

    public LoadingFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Uses the same layout and list id as the estimated-vehicle screen.
        View v = inflater.inflate(R.layout.fragment_estveh, container, false);
        context = getContext();
        TAG = EstimatedVehFragment.class.getSimpleName();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can return null when no id is available, and that case is handled below.
        imei = telephonyManager.getDeviceId();
        shared = getContext().getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE);
        pref_cuniq = shared.getString(Constants.pref_cuniq, "");

        pref_devid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Replaces a null device id with a fixed string of zeros so the imei form field always has
        // a value.
        if (imei == null)
            pref_imei = "000000000000000";
        else
            pref_imei = imei;


        mRecyclerView = v.findViewById(R.id.estveh_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // loadingAdapter is null on first creation. Rows show only once the response handler sets
        // an adapter.
        mRecyclerView.setAdapter(loadingAdapter);

        // Runs on every view creation, so switching back to this tab fetches the list again.
        getEstVehList();

        return v;
    }

    private void getEstVehList() {

        // Without this clear, a second fetch would append the same orders again after the earlier
        // ones.
        if (loading.size() > 0) {
            loading.clear();

        }

        final String REGISTER_URL = Constants.url + "veh_loading";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A fragment that has left its screen has nothing to show the answer on.
                        if (!isAdded()) return;
                        Log.e(TAG + " loading", REGISTER_URL);
                        // Dismissing before the try means the spinner closes even when the body is
                        // not valid JSON.
                        pd.dismiss();
                        String status = "";
                        try {
                            JSONObject json = new JSONObject(response);
                            Log.e("loading", response);
                            JSONObject obj = json.getJSONObject("Response");
                            status = obj.getString("status");


                            if (status.equals("SUCCESS")) {
                                // count comes from the top-level object, while status, message and
                                // Array come from the nested Response object.
                                String count = json.getString("count");
                                Log.e("loading", count);

                                // Tab index 1 is this screen's tab. A count of 4 shows Loading
                                // Vehicle (4), whatever the array length.
                                OrderViewActivity.tabLayout.getTabAt(1).setText("Loading Vehicle (" + count + ")");

                                JSONArray array = obj.getJSONArray("Array");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);


                                    // A missing key in any row throws JSONException. The rows
                                    // added before it remain in the list and a toast is shown.
                                    MyOrders myorders = new MyOrders(c.getString("loading_date"),
                                            c.getString("vehicle_name"), c.getString("source1"),
                                            c.getString("source2"), c.getString("destination1"), c.getString("destination2"),
                                            c.getString("stage"), c.getString("stage_name"), c.getString("order_id"));

                                    loading.add(myorders);
                                    // The new adapter wraps the same static list, so by the last
                                    // pass it holds every parsed row. An empty array leaves the
                                    // list blank.
                                    loadingAdapter = new MyOrdersAdapter(context, loading);
                                    mRecyclerView.setAdapter(loadingAdapter);
                                    loadingAdapter.notifyDataSetChanged();


                                }


                            } else {
                                // Used for any status except SUCCESS. A missing message key throws
                                // and falls through to the catch.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                                builder.setMessage(obj.getString("message"));
                                builder.create();
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                builder.show();

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            Toast.makeText(context, "Something Went Wrong, Please Try Again", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        pd.dismiss();
                        Log.e(TAG + " loading", error + "");
                        Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("imei", pref_imei);
                params.put("cuniq", pref_cuniq);
                params.put("devid", pref_devid);
                params.put("userid", "0");
                // Read when Volley builds the body, so it carries the send time in milliseconds
                // since the epoch.
                params.put("gpsdt", String.valueOf(System.currentTimeMillis()));
                params.put("ver", getResources().getString(R.string.version));
                Log.e(TAG + " loading", params + "");
                return params;
            }

        };


        // Has to exist before the request is queued because both callbacks dismiss it. Each fetch
        // creates its own dialog.
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Loading");
        pd.show();


        // Volley returns both callbacks on the main thread, which the tab, list and dialog updates
        // need.
        RequestQueue requestQueue = Constants.requestQueue(context);
        requestQueue.add(stringRequest);

    }
}
