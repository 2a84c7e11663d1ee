/*
 * Shows the personal details layout under a titled action bar. Leaving by the up arrow or back
 * starts a new MyProfileActivity and finishes this screen, because MyProfileActivity finished
 * itself when it opened this one.
 */
package in.telvorio.consignor.MyProfile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import in.telvorio.consignor.R;

public class PersonalDetails extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personaldetails);
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Personal Details");
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                Intent intent = new Intent(PersonalDetails.this, MyProfileActivity.class);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        // The default back handling runs first and finishes this activity, and then the profile
        // screen is started.
        super.onBackPressed();
        Intent intent = new Intent(PersonalDetails.this, MyProfileActivity.class);
        startActivity(intent);
        finish();
    }
}
