/*
 * Shows the stages of one order as a vertical timeline in a RecyclerView. When the view is created
 * it reads the order id and current stage number from static fields of MyOrderDetailActivity,
 * gathers device identifiers and the stored customer key, and posts them to the order_stages
 * endpoint through the queue from Constants. The response listener turns each returned stage into
 * a TimeLineModel marked COMPLETED, ACTIVE or INACTIVE by comparing it with the current stage, and
 * hands the list to TimeLineAdapter. A spinner dialog covers the screen from just before the
 * request is queued until one of the two listeners runs.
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

import in.telvorio.consignor.MyOrders.model.OrderStatus;
import in.telvorio.consignor.MyOrders.model.Orientation;
import in.telvorio.consignor.MyOrders.model.TimeLineModel;
import in.telvorio.consignor.Others.Constants;
import in.telvorio.consignor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StageViewFragment extends Fragment {

    RecyclerView mRecyclerView;
    private TimeLineAdapter mTimeLineAdapter;
    private Orientation mOrientation;
    private boolean mWithLinePadding;
    ListView listView;
    MyOrdersAdapter estVehAdapter;
    public static ArrayList<MyOrders> estveh = new ArrayList<>();
    Context context;
    ProgressDialog pd;
    SharedPreferences shared;
    String pref_cuniq = "", pref_imei = "", pref_devid = "";
    String imei="";
    int stageno;
    String ordid="";
    String TAG = "";

    /**
     * Backing list for the timeline. It is refilled on each getStages call, and every adapter
     * built here is given this same list.
     */
    ArrayList<TimeLineModel> mDataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public StageViewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_stageview, container, false);
        TAG = StageViewFragment.class.getSimpleName();

        // These static fields must already hold the order's values when this view is created.
        // stageno is compared with each stage the server returns, and ordid is sent as the order
        // to look up.
        stageno = MyOrderDetailActivity.stageno;
        ordid = MyOrderDetailActivity.oid;

        TelephonyManager telephonyManager = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE));
        imei = telephonyManager.getDeviceId();

        shared = getContext().getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE);
        pref_cuniq = shared.getString(Constants.pref_cuniq, "");
        pref_devid = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // getDeviceId can return null, and in that case fifteen zeros are sent in the imei field
        // instead.
        if (imei == null) {
            pref_imei = "000000000000000";
        } else {
            pref_imei = imei;
        }

        mOrientation = Orientation.VERTICAL;
        mWithLinePadding = false;
        mRecyclerView = v.findViewById(R.id.recyclerView);
        // A vertical, non-reversed list. setHasFixedSize tells RecyclerView that changes to the
        // adapter's contents do not change the RecyclerView's own size.
        mRecyclerView.setLayoutManager(getLinearLayoutManager());
        mRecyclerView.setHasFixedSize(true);
        getStages();

        return v;
    }

    private LinearLayoutManager getLinearLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    private void getStages() {

        // Clearing first keeps a second call from appending the same stages twice.
        if (mDataList.size() > 0) {
            mDataList.clear();
        }
        String REGISTER_URL = Constants.url + "order_stages";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A fragment that has left its screen has nothing to show the answer on.
                        if (!isAdded()) return;

                        Log.e(TAG + " ordstg", "" + REGISTER_URL);
                        pd.dismiss();

                        try {
                            JSONObject json = new JSONObject(response);
                            Log.e("myorders", response);
                            final JSONObject obj = json.getJSONObject("Response");
                            String success = obj.getString("status");
                            // The expected reply is an object under "Response" with a status
                            // string. On SUCCESS its "Array" holds objects with stage, stage_name
                            // and dt. Otherwise its "message" text is shown in a dialog. A reply
                            // not shaped this way goes to the JSONException handler, where it is
                            // only logged.
                            if (success.equals("SUCCESS")) {
                                JSONArray jsonArray = obj.getJSONArray("Array");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject c = jsonArray.getJSONObject(i);

                                    // Each stage's status depends on the order's current stage.
                                    // With stageno 3 and stages 1 to 5, stages 1 and 2 become
                                    // COMPLETED, stage 3 becomes ACTIVE, and stages 4 and 5 become
                                    // INACTIVE. The three tests are exclusive, so each stage is
                                    // added exactly once.
                                    int stage=Integer.parseInt(c.getString("stage"));
                                    if(stageno==stage){
                                        mDataList.add(new TimeLineModel(c.getString("stage"), c.getString("stage_name"), c.getString("dt"), OrderStatus.ACTIVE));
                                    }
                                    if(stageno<stage){
                                        mDataList.add(new TimeLineModel(c.getString("stage"), c.getString("stage_name"), c.getString("dt"), OrderStatus.INACTIVE));
                                    }
                                    if(stageno>stage){
                                        mDataList.add(new TimeLineModel(c.getString("stage"), c.getString("stage_name"), c.getString("dt"), OrderStatus.COMPLETED));
                                    }
                                    // An adapter is built and attached after each stage is added,
                                    // so once the loop ends the one on screen holds every stage.
                                    mTimeLineAdapter = new TimeLineAdapter(mDataList, mOrientation, mWithLinePadding);
                                    mRecyclerView.setAdapter(mTimeLineAdapter);
                                }
                            } else {
                                // On a non-SUCCESS status the list stays empty. The dialog closes
                                // only through its Ok button.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
                                builder.setMessage(obj.getString("message"));
                                builder.create();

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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;

                        pd.dismiss();

                        Log.e(TAG + " est", "" + error);
                        // Volley reports timeouts and server error codes here as well, and every
                        // failure gets the same connectivity message.
                        Toast.makeText(getContext(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters to request

                params.put("imei", pref_imei);
                params.put("cuniq", pref_cuniq);
                params.put("devid", pref_devid);
                params.put("userid", "0");
                params.put("ver", getResources().getString(R.string.version));
                params.put("ordid", ordid);

                Log.e(TAG + " ordstg", "" + params);
                //returning parameters
                return params;
            }
        };
        // Both listeners dismiss pd, so it is assigned and shown before the request is queued.
        // Each call replaces the field with a new dialog.
        pd = new ProgressDialog(getContext());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Loading");
        pd.show();

        RequestQueue requestQueue = Constants.requestQueue(getContext());
        requestQueue.add(stringRequest);
    }


}
