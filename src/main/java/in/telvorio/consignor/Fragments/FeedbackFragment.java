/*
 * Shows a feedback form and posts its subject and description to the server's feedback endpoint
 * with Volley. A tap on the send layout copies both fields into instance fields and rejects the
 * form if either is empty. Otherwise it builds a POST whose parameters add the stored account id,
 * the Android id, a device id and the app version. The JSON reply decides whether the form is
 * cleared, and its message is shown as a toast.
 */
package in.telvorio.consignor.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.telvorio.consignor.Others.Constants;
import in.telvorio.consignor.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment implements View.OnClickListener{

    String TAG="";
    TextView feedback_subject_txt, feedback_desc_txt,feedback_send;
    EditText feedback_subject,feedback_desc;
    String feedbacksubj = "", feedbackdesc = "" , encode_subject = "", encode_description = "", encode_imei = "", encode_acctid = "";
    LinearLayout feedback_sendfeedback;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feedback,container,false);
        TAG = FeedbackFragment.class.getSimpleName();

        feedback_subject_txt = v.findViewById(R.id.feedback_subject_txt);
        feedback_desc_txt = v.findViewById(R.id.feedback_desc_txt);
        feedback_send = v.findViewById(R.id.feedback_send);

        feedback_subject = v.findViewById(R.id.feedback_subject);
        feedback_desc = v.findViewById(R.id.feedback_desc);
        feedback_sendfeedback = v.findViewById(R.id.feedback_layout);
        // Clicks are taken on the whole feedback layout, not on the feedback_send text view, so
        // onClick switches on feedback_layout.
        feedback_sendfeedback.setOnClickListener(this);


        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.feedback));

    }


    @Override
    public void onClick(View v) {

        int id = v.getId();


        switch (id)
        {
            case R.id.feedback_layout:

                feedbacksubj = feedback_subject.getText().toString();
                feedbackdesc = feedback_desc.getText().toString();

                // Only an exactly empty string is rejected, so a subject made of spaces passes and
                // is sent.
                if (!feedbacksubj.equals("") && !feedbackdesc.equals(""))
                {
                    sendFeedback();
                } else {
                    Toast.makeText(getContext(), "Please Enter Subject and Description", Toast.LENGTH_LONG).show();
                }
                break;



        }






    }

    /**
     * Posts the typed subject and description; SUCCESS clears the form and tells the user.
     */
    private void sendFeedback() {
        SharedPreferences shared = getContext().getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE);
        // Falls back to an empty string when no account id has been stored.
        final String cuniq = shared.getString(Constants.pref_cuniq, "");
        final String devid = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String imei = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        // getDeviceId can return null, as on devices without telephony; a fixed fifteen-digit
        // placeholder is sent instead.
        final String pref_imei = imei == null ? "000000000000000" : imei;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.url + "feedback",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " feedback", response);
                        try {
                            // Expects a body like {"Response":{"status":...,"message":...}}; a
                            // reply without these keys throws JSONException, which is only
                            // printed, so the user sees no toast.
                            JSONObject obj1 = new JSONObject(response).getJSONObject("Response");
                            if (obj1.getString("status").equals("SUCCESS")) {
                                feedback_subject.setText("");
                                feedback_desc.setText("");
                            }
                            // The server message is shown for every status, while the fields are
                            // cleared only on SUCCESS.
                            Toast.makeText(getContext(), obj1.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error, including an HTTP error status from the server, shows
                        // the same connection message.
                        Toast.makeText(getContext(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form-encoded POST fields when the request runs, so subject
                // and description come from the fields as set by the last tap; userid is always
                // "0".
                Map<String, String> params = new HashMap<String, String>();
                params.put("imei", pref_imei);
                params.put("userid", "0");
                params.put("cuniq", cuniq);
                params.put("devid", devid);
                params.put("ver", getResources().getString(R.string.version));
                params.put("subject", feedbacksubj);
                params.put("description", feedbackdesc);
                return params;
            }
        };
        Constants.requestQueue(getContext()).add(stringRequest);
    }
}
