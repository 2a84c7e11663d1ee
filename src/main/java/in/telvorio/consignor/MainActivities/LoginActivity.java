package in.telvorio.consignor.MainActivities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start screen: stores the typed mobile number and asks otpgenerate for an OTP, then opens
 * OTPActivity, which reads the number back from prefs.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    EditText mobile;
    Button submit;
    String TAG = "", mob = "", devid = "", imei = "", pref_imei = "";
    SharedPreferences shared;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        TAG = LoginActivity.class.getSimpleName();
        shared = getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE);
        devid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        imei = telephonyManager.getDeviceId();
        if (imei == null) {
            pref_imei = "000000000000000";
        } else {
            pref_imei = imei;
        }
        mobile = findViewById(R.id.login_mob);
        submit = findViewById(R.id.login_submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        mob = mobile.getText().toString();
        if (mob.equals("")) {
            Toast.makeText(getApplicationContext(), "Please Enter Mobile Number", Toast.LENGTH_LONG).show();
            return;
        }
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(Constants.pref_mob, mob);
        editor.commit();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.url + "otpgenerate",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " otp", response);
                        try {
                            JSONObject obj1 = new JSONObject(response).getJSONObject("Response");
                            if (obj1.getString("status").trim().equals("SUCCESS")) {
                                startActivity(new Intent(LoginActivity.this, OTPActivity.class));
                                finish();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.MyDialogTheme);
                                builder.setMessage(obj1.getString("message"));
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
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
                params.put("fcmid", shared.getString(Constants.pref_fcmid, ""));
                params.put("type", "1");
                params.put("gpsdt", String.valueOf(System.currentTimeMillis()));
                return params;
            }
        };
        RequestQueue requestQueue = Constants.requestQueue(this);
        requestQueue.add(stringRequest);
    }
}
