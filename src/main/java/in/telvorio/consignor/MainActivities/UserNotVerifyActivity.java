package in.telvorio.consignor.MainActivities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import in.telvorio.consignor.R;

/**
 * Tells a registered consignor that the account awaits verification.
 */
public class UserNotVerifyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usernotverify);
        getSupportActionBar().setTitle("Verification Pending");
    }
}
