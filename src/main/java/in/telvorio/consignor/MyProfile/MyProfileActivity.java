/*
 * Displays the stored name, organisation, email and phone from the app's shared preferences, and
 * lets the user open the personal details or document upload screen. Each of those two rows starts
 * its screen and finishes this one. Those screens start a new MyProfileActivity when they are
 * left, so the profile screen is rebuilt rather than resumed. Leaving through the up arrow or back
 * starts MainActivity and finishes this activity.
 */
package in.telvorio.consignor.MyProfile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.telvorio.consignor.MainActivities.MainActivity;
import in.telvorio.consignor.Others.Constants;
import in.telvorio.consignor.R;

public class MyProfileActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout personaldetails,docsupload;
    TextView name,orgname,profilename,profileemail,profilmob;
    SharedPreferences shared;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ActionBar ab = getSupportActionBar();
        ab.setTitle("My Profile");
        ab.setDisplayHomeAsUpEnabled(true);

        personaldetails = findViewById(R.id.myprofile_personalayout);
        personaldetails.setOnClickListener(this);
        docsupload = findViewById(R.id.myprofile_uploadocs_layout);
        docsupload.setOnClickListener(this);

        name=findViewById(R.id.myprofile_name);
        orgname=findViewById(R.id.myprofile_org);
        profilename=findViewById(R.id.myprofile_contact);
        profileemail=findViewById(R.id.myprofile_email);
        profilmob=findViewById(R.id.myprofile_phone);

        // A key missing from preferences shows as empty text. Both the name field and the contact
        // field are filled from the same pref_name key.
        shared = getSharedPreferences(Constants.prefs, MODE_PRIVATE);
        name.setText(shared.getString(Constants.pref_name,""));
        orgname.setText(shared.getString(Constants.pref_orgname,""));
        profilename.setText(shared.getString(Constants.pref_name,""));
        profileemail.setText(shared.getString(Constants.pref_email,""));
        profilmob.setText(shared.getString(Constants.pref_mob,""));
    }

    @Override
    public void onClick(View view) {
        // Finishing here keeps the profile screen from staying beneath the one it starts.
        // PersonalDetails and UploadDocsActivity start a fresh MyProfileActivity when they are
        // left.
        switch (view.getId()) {
            case R.id.myprofile_personalayout:
                startActivity(new Intent(MyProfileActivity.this, PersonalDetails.class));
                finish();
                break;
            case R.id.myprofile_uploadocs_layout:
                startActivity(new Intent(MyProfileActivity.this, UploadDocsActivity.class));
                finish();
                break;
        }
    }
    @Override

       public boolean onOptionsItemSelected(MenuItem item) {
           switch (item.getItemId()) {
               // The up arrow starts MainActivity anew instead of returning through the back
               // stack.
               case android.R.id.home:

                   Intent intent = new Intent(MyProfileActivity.this, MainActivity.class);
                   startActivity(intent);
                   finish();
                   return true;
           }
           return super.onOptionsItemSelected(item);
       }

       @Override
       public void onBackPressed(){
           // The default back handling finishes this activity first. MainActivity is then started
           // on top of whatever remains in the task.
           super.onBackPressed();
           Intent intent = new Intent(MyProfileActivity.this, MainActivity.class);
           startActivity(intent);
           finish();
       }
   }
