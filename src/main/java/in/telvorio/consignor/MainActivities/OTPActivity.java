/*
 * Verifies a one-time code for the stored mobile number and sends the user on to the next screen.
 * The code comes in two ways: typed and submitted with the verify button, or through a local
 * broadcast with action otp, which fills the field and submits once six characters are present.
 * verifyOTP posts the code to otpverify. On SUCCESS with is_reg "1" it stores the first returned
 * company record and calls verify, which posts the stored cuniq and opens MainActivity or
 * UserNotVerifyActivity. Any other is_reg opens ProfileRegistrationActivity. The resend link posts
 * to otpgenerate. The receiver is registered only between onResume and onPause.
 */
package in.telvorio.consignor.MainActivities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import in.telvorio.consignor.Others.Constants;
import in.telvorio.consignor.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OTPActivity extends AppCompatActivity implements View.OnClickListener {
    EditText otp;
    Button verify;
    /**
     * otpval holds the last code submitted, from either the broadcast path or the verify button.
     */
    String TAG = "", otpval = "";
    /**
     * devid is the Android ID. mob and fcmid come from shared preferences. token is the Firebase
     * token fetched in subscribeToPushService.
     */
    String imei = "", devid = "", mob = "", fcmid = "", token = "";
    String pref_imei = "";
    SharedPreferences shared;
    TextView resendotp;
    ProgressDialog pd;

    /**
     * The action is matched case-insensitively against "otp", and the code is read from the
     * message extra.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("message");
                otp.setText(message);
                // Submits automatically only at exactly six characters. A five-character message
                // such as "12345" stays in the field until the user completes it and taps verify.
                if (otp.getText().length() == 6) {
                    otpval = otp.getText().toString();
                    verifyOTP(otpval);
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        TAG = OTPActivity.class.getSimpleName();
        shared = getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE);
        // Read once here. Every request from this screen sends this same devid.
        devid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        mob = shared.getString(Constants.pref_mob, "");
        // Runs before fcmid is read, so a token obtained now is saved first and then read back. If
        // no token is available, fcmid keeps whatever was saved earlier, or an empty string.
        subscribeToPushService();
        fcmid = shared.getString(Constants.pref_fcmid, "");
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        imei = telephonyManager.getDeviceId();
        if (imei == null) {
            // A fixed string of zeros replaces a null device id, so every request sends a non-null
            // imei.
            pref_imei = "000000000000000";
        } else {
            pref_imei = imei;
        }
        otp = findViewById(R.id.otp_otp);
        verify = findViewById(R.id.otp_verify);
        verify.setOnClickListener(this);
        resendotp = findViewById(R.id.otp_resend);
        resendotp.setOnClickListener(this);
    }

    /**
     * Subscribes to the "news" topic and saves the current messaging token. getToken returns null
     * until a token has been generated.
     */
    private void subscribeToPushService() {
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        shared = getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE);
        token = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG + " fcm", "" + token);
        // Only a non-empty token is written, so an earlier saved token is not overwritten by null
        // or an empty string.
        if (token != null && !token.equals("")) {
            SharedPreferences.Editor editor = shared.edit();
            editor.putString(Constants.pref_fcmid, token);
            // commit writes synchronously, so the pref_fcmid read in onCreate right after this
            // call sees the new value.
            editor.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.otp_verify:
                otpval = otp.getText().toString();
                // Only an empty field is rejected. A code of any other length is sent to the
                // server as typed.
                if (otpval.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Enter OTP", Toast.LENGTH_LONG).show();
                } else {
                    verifyOTP(otpval);
                }
                break;
            case R.id.otp_resend:
                String REGISTER_URL = Constants.url + "otpgenerate";
                StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e(TAG + "  resend", response);
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    JSONObject obj1 = obj.getJSONObject("Response");
                                    if (obj1.getString("status").trim().equals("SUCCESS")) {
                                    }
                                    // Only a FAILED status shows a dialog. Any other status,
                                    // including SUCCESS, changes nothing on screen.
                                    if (obj1.getString("status").trim().equals("FAILED")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(OTPActivity.this, R.style.MyDialogTheme);
                                        builder.setMessage(obj1.getString("message"));
                                        builder.create();
                                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.show();
                                    }

                                } catch (JSONException e) {
                                    // Parse errors are only logged, so a malformed resend reply
                                    // gives the user no feedback.
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("imei", pref_imei);
                        params.put("mob", mob);
                        params.put("ver", getResources().getString(R.string.version));
                        params.put("devid", devid);
                        params.put("fcmid", fcmid);
                        // type "2" and gpsdt, the current time in milliseconds since the epoch,
                        // are computed when Volley builds the body, not when the link is tapped.
                        params.put("type", "2");
                        params.put("gpsdt", String.valueOf(System.currentTimeMillis()));
                        Log.e(TAG + " resendparams", "" + params);
                        return params;
                    }
                };
                RequestQueue requestQueue = Constants.requestQueue(this);
                requestQueue.add(stringRequest);
                break;
        }
    }

    /**
     * The otpval parameter shadows the field. The anonymous request class captures this parameter,
     * so the value sent is the one passed in.
     */
    private void verifyOTP(String otpval) {
        String REGISTER_URL = Constants.url + "otpverify";
        Log.e(TAG, REGISTER_URL);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + "  verify", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONObject obj1 = obj.getJSONObject("Response");
                            Log.e(TAG + " obj", obj1.getString("status"));
                            // The status is trimmed before comparing, so trailing spaces from the
                            // server do not change the outcome.
                            if (obj1.getString("status").trim().equals("SUCCESS")) {
                                // is_reg is compared as the string "1". Any other value, such as
                                // "0", goes to registration.
                                if (obj1.getString("is_reg").equals("1")) {
                                Log.e(TAG + " isreg","entered");
                                    // If this array is empty, nothing is stored and verify is
                                    // never called. The screen then stays as it is with no
                                    // message.
                                    JSONArray array = obj1.getJSONArray("Array");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject c = array.getJSONObject(i);
                                        Log.e(TAG + " resp", c.getString("cuniqid"));
                                        // commit writes synchronously, so verify, which reads
                                        // pref_cuniq from prefs, sees the value just stored. Only
                                        // the first element is stored and verified.
                                        SharedPreferences.Editor editor = shared.edit();
                                        editor.putString(Constants.pref_cuniq, c.getString("cuniqid"));
                                        editor.putString(Constants.pref_name, c.getString("name"));
                                        editor.putString(Constants.pref_orgname, c.getString("org_name"));
                                        editor.putString(Constants.pref_email, c.getString("email"));
                                        editor.commit();
                                        verify();
                                        break;
                                    }
                                } else {
                                    // Finishing here means Back from the registration screen does
                                    // not return to code entry.
                                    Intent intent = new Intent(OTPActivity.this, ProfileRegistrationActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // Shows the server's message for any non-SUCCESS status. The user
                                // can then retype the code or resend it.
                                AlertDialog.Builder builder = new AlertDialog.Builder(OTPActivity.this, R.style.MyDialogTheme);
                                builder.setMessage(obj1.getString("message"));
                                builder.create();
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }

                        } catch (JSONException e) {
                            // Thrown, for example, when a SUCCESS reply has no is_reg or a record
                            // lacks one of the four keys. It is only logged, and nothing changes
                            // on screen.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // verifyOTP opens no progress dialog, so a failure shows only this toast.
                        Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("imei", pref_imei);
                params.put("mob", mob);
                params.put("devid", devid);
                params.put("fcmid", fcmid);
                params.put("otp", otpval);
                params.put("ver", getResources().getString(R.string.version));
                return params;
            }
        };
        RequestQueue requestQueue = Constants.requestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Called only after verifyOTP has committed cuniq. Its callbacks are the only ones that
     * dismiss pd.
     */
    private void verify() {
        String REGISTER_URL = Constants.url + "verify";
        Log.e(TAG, REGISTER_URL);
        // Read into a local that getParams captures, so the body carries the value stored just
        // before this call.
        String cuniq = shared.getString(Constants.pref_cuniq, "");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closed first so the spinner is gone whether the reply parses or not.
                        pd.dismiss();
                        Log.e(TAG + " otpresp", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONObject obj1 = obj.getJSONObject("Response");
                            // On SUCCESS, the activity finishes before MainActivity starts. The
                            // start still takes place, so this screen is not left on the back
                            // stack.
                            if (obj1.getString("status").trim().equals("SUCCESS")) {
                                Intent intent = new Intent(OTPActivity.this, MainActivity.class);
                                finish();
                                startActivity(intent);
                            } else {
                                // Any status other than SUCCESS opens UserNotVerifyActivity. The
                                // server message is not shown.
                                Intent intent = new Intent(OTPActivity.this, UserNotVerifyActivity.class);
                                finish();
                                startActivity(intent);
                            }
                        } catch (JSONException je) {
                            // The spinner is already closed here, so a malformed reply leaves the
                            // user on this screen with no message.
                            je.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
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
                params.put("ver", getResources().getString(R.string.version));
                params.put("fcmid", fcmid);
                params.put("devid", devid);
                params.put("cuniq", cuniq);
                Log.e(TAG + " params", "" + params);
                return params;
            }
        };
        // Created after the request is built and shown before it is queued, so pd is set when
        // either callback runs.
        pd = new ProgressDialog(OTPActivity.this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Verifying");
        pd.show();
        RequestQueue requestQueue = Constants.requestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onResume() {
        // Registered on every resume. A code broadcast while the screen is paused is not received.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("otp"));
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is never left registered on a
        // paused screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
