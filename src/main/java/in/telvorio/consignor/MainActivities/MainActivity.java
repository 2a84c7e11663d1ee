package in.telvorio.consignor.MainActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import in.telvorio.consignor.Fragments.FeedbackFragment;
import in.telvorio.consignor.Fragments.HomeFragment;
import in.telvorio.consignor.R;

/**
 * Home screen: hosts HomeFragment, and through its options menu FeedbackFragment and
 * CompanyProfileActivity.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_home:
                showFragment(new HomeFragment());
                return true;
            case R.id.menu_feedback:
                showFragment(new FeedbackFragment());
                return true;
            case R.id.menu_company:
                startActivity(new Intent(this, CompanyProfileActivity.class));
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
