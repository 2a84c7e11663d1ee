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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers an unknown mobile number: posts registration, stores the new consignor's details as
 * OTPActivity does, and opens UserNotVerifyActivity.
 */
public class ProfileRegistrationActivity extends AppCompatActivity implements View.OnClickListener {
    EditText name, org, email, address;
    Button register;
    String TAG = "", imei = "", pref_imei = "", devid = "", mob = "", fcmid = "";
    String regname = "", regorg = "", regemail = "", regaddress = "";
    SharedPreferences shared;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        TAG = ProfileRegistrationActivity.class.getSimpleName();
        getSupportActionBar().setTitle("Registration");
        shared = getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE);
        mob = shared.getString(Constants.pref_mob, "");
        fcmid = shared.getString(Constants.pref_fcmid, "");
        devid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        imei = telephonyManager.getDeviceId();
        if (imei == null) {
            pref_imei = "000000000000000";
        } else {
            pref_imei = imei;
        }
        name = findViewById(R.id.reg_name);
        org = findViewById(R.id.reg_org);
        email = findViewById(R.id.reg_email);
        address = findViewById(R.id.reg_address);
        register = findViewById(R.id.reg_submit);
        register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        regname = name.getText().toString();
        regorg = org.getText().toString();
        regemail = email.getText().toString();
        regaddress = address.getText().toString();
        if (regname.equals("") || regorg.equals("") || regemail.equals("") || regaddress.equals("")) {
            Toast.makeText(getApplicationContext(), "Please Fill All Fields", Toast.LENGTH_LONG).show();
            return;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.url + "registration",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " reg", response);
                        try {
                            JSONObject obj1 = new JSONObject(response).getJSONObject("Response");
                            if (obj1.getString("status").trim().equals("SUCCESS")) {
                                JSONArray array = obj1.getJSONArray("Array");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    SharedPreferences.Editor editor = shared.edit();
                                    editor.putString(Constants.pref_cuniq, c.getString("cuniqid"));
                                    editor.putString(Constants.pref_name, c.getString("name"));
                                    editor.putString(Constants.pref_orgname, c.getString("org_name"));
                                    editor.putString(Constants.pref_email, c.getString("email"));
                                    editor.commit();
                                }
                                startActivity(new Intent(ProfileRegistrationActivity.this, UserNotVerifyActivity.class));
                                finish();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileRegistrationActivity.this, R.style.MyDialogTheme);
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
                params.put("fcmid", fcmid);
                params.put("name", regname);
                params.put("org_name", regorg);
                params.put("email", regemail);
                params.put("address", regaddress);
                return params;
            }
        };
        RequestQueue requestQueue = Constants.requestQueue(this);
        requestQueue.add(stringRequest);
    }
}
