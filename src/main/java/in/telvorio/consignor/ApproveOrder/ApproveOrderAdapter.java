/*
 * Shows one row per quote of an order in a RecyclerView and lets the user approve a quote through
 * a reason dialog that posts to the server. onBindViewHolder fills a row from its ApproveOrder
 * item and wires the row's button. That button opens a reason dialog whose approve button calls
 * approveQuote, with flag "0" for the first row and "1" for any other row. approveQuote shows a
 * progress dialog and queues a Volley POST carrying the quote details plus device identifiers read
 * once in the constructor. On success it returns to MainActivity and finishes the hosting
 * Activity, and the reasonDialog and pd fields are shared between the click handlers and these
 * network callbacks.
 */
package in.telvorio.consignor.ApproveOrder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveOrderAdapter extends RecyclerView.Adapter<ApproveOrderAdapter.MyViewHolder> {

    /**
     * Items shown by the list, indexed by adapter position; the constructor keeps the caller's
     * list reference, so changes made to it appear on the next bind.
     */
    private ArrayList<ApproveOrder> dataSet;
    private Context mContext;
    /**
     * Progress dialog of the latest approval request; approveQuote checks it to refuse a new
     * request while it is showing, and both network callbacks dismiss it.
     */
    ProgressDialog pd;
    /**
     * Holds the row view inflated last; every onCreateViewHolder call overwrites it.
     */
    View view;
    /**
     * Reason dialog opened last; each approve tap replaces it with a new one, and the success
     * handler dismisses it before leaving the screen.
     */
    AlertDialog reasonDialog;
    SharedPreferences shared;
    /**
     * Request fields sent with every approval, filled once in the constructor; uniq comes from the
     * caller and is sent as orduniq.
     */
    String pref_imei = "",pref_cuniq="",pref_devid="",uniq="",imei = "";

    /**
     * Caches the row's views so onBindViewHolder does not search the layout again on each bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView aprqut_date,aprqut_tm,aprqut_perton,aprqut_perkm,aprqut_amnt,aprqut_sno;
        Button aprqut_approve;
        public MyViewHolder(View itemView) {
            super(itemView);
            this.aprqut_date = itemView.findViewById(R.id.aprqut_date);
            this.aprqut_tm = itemView.findViewById(R.id.aprqut_tm);
            this.aprqut_perton = itemView.findViewById(R.id.aprqut_perton);
            this.aprqut_perkm= itemView.findViewById(R.id.aprqut_perkm);
            this.aprqut_amnt = itemView.findViewById(R.id.aprqut_amnt);
            this.aprqut_sno = itemView.findViewById(R.id.aprqut_sno);
            this.aprqut_approve = itemView.findViewById(R.id.aprqut_approve);
        }
    }

    /**
     * Reads the stored cuniq and the device identifiers only here, so all requests from this
     * adapter reuse the same values; context must be an Activity, because a successful approval
     * casts it to finish the screen.
     */
    public ApproveOrderAdapter(Context context, ArrayList<ApproveOrder> data,String uniq) {
        this.mContext = context;
        this.dataSet = data;
        this.uniq = uniq;

        shared = mContext.getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE);
        pref_cuniq = shared.getString(Constants.pref_cuniq,"");

        TelephonyManager tel = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the READ_PHONE_STATE permission and may return null.
        imei = tel.getDeviceId();

        // A null identifier is replaced by a fixed fifteen-digit string, so the imei parameter is
        // never null when the request body is built.
        if (imei == null) {
            pref_imei = "000000000000000";
        } else {
            pref_imei = imei;
        }

        // The ANDROID_ID value is sent as devid alongside imei.
        pref_devid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the row itself.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_approveorder, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        TextView aprqut_date= holder.aprqut_date;
        TextView aprqut_tm= holder.aprqut_tm;
        TextView aprqut_perton= holder.aprqut_perton;
        TextView aprqut_perkm = holder.aprqut_perkm;
        TextView aprqut_amnt= holder.aprqut_amnt;
        TextView aprqut_sno= holder.aprqut_sno;
        Button aprqut_approve = holder.aprqut_approve;

        // Each text is copied as-is from the item's string getters, with no formatting applied
        // here.
        aprqut_date.setText(dataSet.get(listPosition).getQuotedt());
        aprqut_tm.setText(dataSet.get(listPosition).getQuotetm());
        aprqut_perton.setText(dataSet.get(listPosition).getQuoteperton());
        aprqut_perkm.setText(dataSet.get(listPosition).getQuoteperkm());
        aprqut_amnt.setText(dataSet.get(listPosition).getQuoteamnt());
        aprqut_sno.setText(dataSet.get(listPosition).getQuotesno());

        // Each bind installs a new listener over the old one, so a recycled row acts on the
        // position it was bound to last.
        aprqut_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id and amount are read at tap time and captured for the dialog's approve
                // handler.
                final String id = dataSet.get(listPosition).getQuoteid();
                final String amnt = dataSet.get(listPosition).getQuoteamnt();

                // Both branches build the same reason dialog but send a different flag. Rows after
                // the first send "1", while the first row sends "0" and also quotes the amount in
                // the prompt. For example, tapping the row at position 2 sends flag "1" with that
                // row's quote id.
                if(listPosition != 0) {
                    View reasonDialogView = LayoutInflater.from(mContext)
                            .inflate(R.layout.layout_approvereason, null);

                    final EditText reasonText = reasonDialogView.findViewById(R.id.approve_reason);

                    reasonDialog = new AlertDialog.Builder(mContext).create();
                    reasonDialog.setView(reasonDialogView);
                    reasonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Touches outside are ignored, so only Cancel or a successful approval closes
                    // the dialog.
                    reasonDialog.setCanceledOnTouchOutside(false);

                    reasonDialogView.findViewById(R.id.approve_approve).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String reason = reasonText.getText().toString();

                            // An empty reason keeps the dialog open with a toast; any other text,
                            // even spaces alone, is accepted.
                            if (reason.equals("")) {
                                Toast.makeText(mContext, "Please Enter Reason for Approval of Quote", Toast.LENGTH_LONG).show();
                            } else {
                                // The dialog stays open while the request runs; it closes only
                                // after Ok is pressed on the success dialog.
                                approveQuote(id, amnt, reason, "1");
                            }
                        }
                    });

                    reasonDialogView.findViewById(R.id.approve_Cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reasonDialog.dismiss();
                        }
                    });
                    reasonDialog.show();
                }else{

                    View reasonDialogView = LayoutInflater.from(mContext)
                            .inflate(R.layout.layout_approvereason, null);


                    TextView txt = reasonDialogView.findViewById(R.id.approve_reason_txt);
                    // Replaces the prompt with one naming the amount; for example, an amount of
                    // 5000 reads "...going to approve is 5000 . Please Specify...".
                    txt.setText("The Quote amount you are going to approve is "+amnt+" . Please Specify the reason for approval.");
                    final EditText reasonText = reasonDialogView.findViewById(R.id.approve_reason);

                    reasonDialog = new AlertDialog.Builder(mContext).create();
                    reasonDialog.setView(reasonDialogView);
                    reasonDialog.setCanceledOnTouchOutside(false);
                    reasonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    reasonDialogView.findViewById(R.id.approve_approve).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String reason = reasonText.getText().toString();

                            if (reason.equals("")) {
                                Toast.makeText(mContext, "Please Enter Reason for Approval of Quote", Toast.LENGTH_LONG).show();
                            } else {
                                approveQuote(id, amnt, reason, "0");
                            }
                        }
                    });

                    reasonDialogView.findViewById(R.id.approve_Cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reasonDialog.dismiss();
                        }
                    });
                    reasonDialog.show();
                }

                Log.e("id",""+listPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Sends one approval for the quote with the given amount, reason and flag. The progress dialog
     * serves as both the visible spinner and the busy marker tested by the guard. It is created
     * and shown before the request is queued, because both callbacks dismiss it.
     */
    private void approveQuote(final String id, final String amnt, final String reason,final String flag) {
        // A second tap while the first approval is under way sends nothing.
        if (pd != null && pd.isShowing()) return;
        // The endpoint is the shared base URL with approve_quote appended.
        String REGISTER_URL = Constants.url+"approve_quote";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("approveord ord", response);
                        // The spinner is dismissed first, so every outcome below, a parse failure
                        // included, clears it.
                        pd.dismiss();

                        //If we are getting success from server
                        try {
                            // The body must look like {"Response":{"status":...,"message":...}}.
                            JSONObject obj1 = new JSONObject(response).getJSONObject("Response");
                            // Only an exact status of SUCCESS counts. Any other status shows the
                            // server's message field, which must also be present, or the
                            // JSONException branch runs instead.
                            if (obj1.getString("status").equals("SUCCESS")) {
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext, R.style.MyDialogTheme);
                                builder.setMessage("Order Approved Successfully");
                                builder.create();

                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if(reasonDialog != null){
                                            reasonDialog.dismiss();
                                        }
                                        dialog.dismiss();
                                        // Starting MainActivity and finishing the host returns the
                                        // user to the main screen; the cast fails if mContext is
                                        // not an Activity.
                                        Intent intent = new Intent(mContext,MainActivity.class);
                                        mContext.startActivity(intent);

                                        ((Activity)mContext).finish();
                                    }
                                });
                                builder.show();

                            } else {
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext, R.style.MyDialogTheme);

                                builder.setMessage(obj1.getString("message"));
                                builder.create();

                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        } catch (JSONException e) {
                            // Reached when the body is not JSON or lacks Response, status or
                            // message.
                            e.printStackTrace();
                            Toast.makeText(mContext, "Something Went Wrong, Please Try Again", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley routes network failures, timeouts and error status codes here,
                        // and all of them are shown as the same connectivity message.
                        pd.dismiss();
                        Toast.makeText(mContext, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it encodes the POST body, so gpsdt holds
                // milliseconds since the epoch at encoding time, not at the moment of the tap.
                Map<String, String> params = new HashMap<String, String>();
                params.put("imei", pref_imei);
                // userid is always sent as "0" from this screen.
                params.put("userid", "0");
                params.put("cuniq", pref_cuniq);
                params.put("devid", pref_devid);
                params.put("ver", mContext.getResources().getString(R.string.version));
                params.put("gpsdt", String.valueOf(System.currentTimeMillis()));
                params.put("qtid", id);
                params.put("orduniq", uniq);
                params.put("amount", amnt);
                // The user's reason travels as high_reas and the row's flag as flag.
                params.put("high_reas", reason);
                params.put("flag", flag);

                Log.e("quoteapprv ordidet", "" + params);
                //returning parameters
                return params;
            }
        };

        pd = new ProgressDialog(mContext);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Approving Quote");
        pd.show();

        RequestQueue requestQueue = Constants.requestQueue(mContext);
        //Adding request to the queue
        requestQueue.add(stringRequest);
    }
}
