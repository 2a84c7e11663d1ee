/*
 * Shows the signed-in consignor's company details by posting the saved cuniq value and the device
 * id to the company_profile endpoint, then filling four text views from the reply. onCreate first
 * reads cuniq from shared preferences and the device id from TelephonyManager into fields, and
 * only then starts the request. This order matters because getParams reads those fields when
 * Volley builds the request body. A spinner dialog opens before the request is queued, and both
 * the success and the error callback close it. Back and the action-bar up arrow both start
 * MainActivity and finish this screen.
 */
package in.telvorio.consignor.MainActivities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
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

public class CompanyProfileActivity extends AppCompatActivity {
    /**
     * Each element of the reply array overwrites all four of these views. With several entries,
     * the last one is what stays on screen.
     */
    TextView name, org, companyname, companyaddress;
    /**
     * imei holds the raw telephony value, which can be null. pref_imei is the non-null value
     * actually sent. cuniq is the stored company id and is an empty string when nothing was saved.
     */
    String imei = "", pref_imei = "", cuniq="";
    SharedPreferences sharedpreferences;
    /**
     * Set in onCreate to the class's simple name and used as a prefix for every log line.
     */
    String TAG = "";
    /**
     * Created in getCompanyDetails before the request is queued. Both callbacks dismiss it, so
     * they depend on it already being assigned.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companyprofile);
        TAG = CompanyProfileActivity.class.getSimpleName();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Company Profile");
        actionBar.setDisplayHomeAsUpEnabled(true);
        name = findViewById( R.id.company_name );
        org = findViewById( R.id.company_org );
        companyname = findViewById( R.id.company_contact );
        companyaddress = findViewById( R.id.company_address );
        sharedpreferences=getSharedPreferences( Constants.prefs , Context.MODE_PRIVATE );
        // When the key is missing this is an empty string. The request is still sent with that
        // empty cuniq.
        cuniq = sharedpreferences.getString(Constants.pref_cuniq,"");
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService( TELEPHONY_SERVICE );
        // getDeviceId needs the READ_PHONE_STATE permission and can return null, for example on a
        // device without telephony.
        imei = telephonyManager.getDeviceId();
        // A fixed string of zeros replaces a null id, so the imei parameter always carries a
        // non-null value.
        if (imei == null) {
            pref_imei = "000000000000000";
        } else {
            pref_imei = imei;
        }

// Called last because getParams reads pref_imei and cuniq, which the lines above have just filled
// in.
getCompanyDetails();
    }

    private void getCompanyDetails() {
        String REGISTER_URL = Constants.url + "company_profile";
        StringRequest stringRequest = new StringRequest( Request.Method.POST, REGISTER_URL ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " company",response);
                        // Closed before parsing starts, so the spinner goes away even when the
                        // JSON turns out to be malformed.
                        pd.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONObject obj1 = obj.getJSONObject("Response");
                            // The status is compared without trimming, unlike in the OTP screen. A
                            // reply of "SUCCESS " with a trailing space would fall into the else
                            // branch.
                            if (obj1.getString("status").equals("SUCCESS")) {
                                JSONArray array = obj1.getJSONArray("Array");
                                // An empty array leaves the views with their layout defaults. Each
                                // loop pass rewrites the same views.
                                for(int i=0;i<array.length();i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    companyaddress.setText(c.getString("address"));
                                    // The name view and the contact view both receive the same
                                    // oewner_name value.
                                    name.setText(c.getString("oewner_name"));
                                    companyname.setText(c.getString("oewner_name"));
                                    org.setText(c.getString("org_name"));
                                }
                            } else {
                                // On any status other than SUCCESS, the server's message appears
                                // in a dialog whose Ok button only closes it. The fields stay
                                // unfilled.
                                AlertDialog.Builder builder = new AlertDialog.Builder(CompanyProfileActivity.this, R.style.MyDialogTheme);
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
                            // getString throws when a key is absent. One missing field therefore
                            // stops the loop and can leave the views partly filled before this
                            // toast appears.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Something Went Wrong, Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Runs for Volley failures such as no connection, a timeout or an error
                        // HTTP status. The spinner is closed here as well.
                        pd.dismiss();
                        Toast.makeText( getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_LONG ).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The body holds the device id, a fixed userid of "0", the stored cuniq and the
                // app version from the string resources.
                Map<String, String> params = new HashMap<String, String>();
                params.put( "imei", pref_imei );
                params.put( "userid", "0" );
                params.put( "cuniq",cuniq );
                params.put( "ver", getResources().getString( R.string.version ) );
                Log.e( TAG + " comp", "" + params );
                return params;
            }
        };
        // Shown after the request is built but before it is queued. Volley delivers callbacks on
        // the main thread, so pd is always set when they run.
        pd = new ProgressDialog( CompanyProfileActivity.this );
        pd.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        pd.setMessage( "Loading" );
        pd.show();
        RequestQueue requestQueue = Constants.requestQueue( CompanyProfileActivity.this );
        requestQueue.add( stringRequest );
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home (up) item is handled here. Every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:

                    // Starts a new MainActivity explicitly instead of relying on a declared parent
                    // activity, then closes this screen.
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

            // The superclass call already finishes the activity by default. MainActivity is still
            // started afterwards, so Back lands on a fresh MainActivity.
            super.onBackPressed();

                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();

    }
}
