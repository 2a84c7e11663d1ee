/*
 * Loads the consignor's estimated-vehicle orders from the server and shows them as a list of order
 * rows. onCreateView reads the device identifiers and the stored cuniq, sets up an empty
 * RecyclerView, and calls getEstVehList. getEstVehList clears the shared static estveh list, shows
 * a spinner and posts a form request through the app's Volley queue. On a SUCCESS reply it
 * relabels the first tab of OrderViewActivity with the server's count and turns each JSON row into
 * a MyOrders shown through MyOrdersAdapter. Any other status shows the server's message in a
 * dialog.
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

public class EstimatedVehFragment extends Fragment {

    RecyclerView mRecyclerView;
    MyOrdersAdapter estVehAdapter;
    Context context;
    SharedPreferences shared;
    ProgressDialog pd;
    /**
     * Static, so the list outlives the fragment and is shared by every instance. getEstVehList
     * empties it before each fetch, and the adapter reads it in place.
     */
    public static ArrayList<MyOrders> estveh = new ArrayList<>();
    /**
     * All four are filled in onCreateView before the request is built, and getParams later sends
     * them as form fields.
     */
    String pref_cuniq = "", pref_imei = "", pref_devid = "", imei = "";
    ListView listView;
    String TAG = "";

    public EstimatedVehFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_estveh, container, false);
        context = getContext();
        TAG = EstimatedVehFragment.class.getSimpleName();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can return null when the id is unavailable, and the check below handles that
        // case.
        imei = telephonyManager.getDeviceId();
        shared = getContext().getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE);
        pref_cuniq = shared.getString(Constants.pref_cuniq, "");

        pref_devid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Keeps the imei parameter non-null by sending a fixed string of zeros whenever the device
        // id is null.
        if (imei == null)
            pref_imei = "000000000000000";
        else
            pref_imei = imei;


        mRecyclerView = v.findViewById(R.id.estveh_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // On first creation estVehAdapter is still null, so the list stays blank until onResponse
        // sets an adapter.
        mRecyclerView.setAdapter(estVehAdapter);

        // Every time the view is created the list is fetched again, so coming back to this tab
        // reloads it from the server.
        getEstVehList();

        return v;
    }

    private void getEstVehList() {

        // Clearing first means a repeat fetch does not add the earlier rows a second time. The
        // list stays empty while the request is in flight.
        if (estveh.size() > 0) {
            estveh.clear();

        }

        final String REGISTER_URL = Constants.url + "est_veh_list";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A fragment that has left its screen has nothing to show the answer on.
                        if (!isAdded()) return;
                        Log.e(TAG + " estveh", REGISTER_URL);
                        // The spinner is dismissed before parsing, so it also closes for replies
                        // that then fail to parse.
                        pd.dismiss();
                        String status = "";
                        try {
                            JSONObject json = new JSONObject(response);
                            Log.e("myorders", response);
                            JSONObject obj = json.getJSONObject("Response");
                            status = obj.getString("status");


                            if (status.equals("SUCCESS")) {
                                // count is read from the top level of the reply, while status,
                                // message and Array are read from inside Response, e.g. {count:2,
                                // Response:{status:SUCCESS, Array:[...]}}.
                                String count = json.getString("count");
                                Log.e("suc", count);

                                // The label uses the server's count exactly as sent, e.g. count 3
                                // gives Estimated Vehicle (3). It is not checked against the array
                                // length.
                                OrderViewActivity.tabLayout.getTabAt(0).setText("Estimated Vehicle (" + count + ")");

                                JSONArray array = obj.getJSONArray("Array");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);


                                    // getString throws JSONException when a key is missing. One
                                    // incomplete row therefore ends the loop and goes to the
                                    // catch, and the rows added before it are kept.
                                    MyOrders myorders = new MyOrders(c.getString("loading_date"),
                                            c.getString("vehicle_name"), c.getString("source1"),
                                            c.getString("source2"), c.getString("destination1"), c.getString("destination2"),
                                            c.getString("stage"), c.getString("stage_name"), c.getString("order_id"));

                                    estveh.add(myorders);
                                    // The adapter wraps estveh itself, so after the last pass it
                                    // shows every parsed row. With an empty array no adapter is
                                    // set and the list stays blank.
                                    estVehAdapter = new MyOrdersAdapter(context, estveh);
                                    mRecyclerView.setAdapter(estVehAdapter);
                                    estVehAdapter.notifyDataSetChanged();


                                }


                            } else {
                                // If message is missing, getString throws here and the toast in
                                // the catch is shown instead of a dialog.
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
                        Log.e(TAG + " est", error + "");
                        pd.dismiss();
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
                // Volley calls getParams when it builds the body, so gpsdt is the send time in
                // milliseconds, not the time the request object was made.
                params.put("gpsdt", String.valueOf(System.currentTimeMillis()));
                params.put("ver", getResources().getString(R.string.version));
                Log.e(TAG + " estvehpa", params + "");
                return params;
            }

        };


        // pd must be assigned before the request is queued because both listeners dismiss it. Each
        // call creates a new dialog.
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Loading");
        pd.show();


        // Volley delivers both listener callbacks on the main thread, which the view, tab and
        // dialog updates depend on.
        RequestQueue requestQueue = Constants.requestQueue(context);
        requestQueue.add(stringRequest);

    }
}
