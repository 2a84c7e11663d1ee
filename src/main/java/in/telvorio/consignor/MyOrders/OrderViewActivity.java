/*
 * A ViewPager is filled by OrderPagerAdapter, and the TabLayout is bound to it with
 * setupWithViewPager, which labels each tab from getPageTitle. Fragment creation is left to
 * FragmentPagerAdapter, which calls getItem only for pages it has not yet added. Both navigation
 * overrides always start a new MainActivity and finish this one.
 */
package in.telvorio.consignor.MyOrders;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import in.telvorio.consignor.MainActivities.MainActivity;
import in.telvorio.consignor.R;

/**
 * Shows the consignor's orders in two tabs: estimated vehicles (tab 0) and loading vehicles
 * (tab 1). The fragments write their counts into the tabs through the static tabLayout. Back and
 * Up both return to MainActivity.
 */
public class OrderViewActivity extends AppCompatActivity {

    /**
     * Static so EstimatedVehFragment and LoadingFragment can set their tab titles.
     */
    public static TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderview);

        // The activity's theme must supply an action bar, or actionBar is null and the next line
        // throws.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("My Orders");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // tabLayout is assigned before the pager creates the fragments, whose replies use it.
        tabLayout = findViewById(R.id.orderview_tabs);
        viewPager = findViewById(R.id.orderview_pager);
        viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
        // Bound after the adapter is set, so the tabs are built at once from getCount and
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Page 0 is the estimated-vehicle list, page 1 the loading list.
     */
    static class OrderPagerAdapter extends FragmentPagerAdapter {

        OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 yields LoadingFragment; getCount limits positions to 0 and
            // 1.
            if (position == 0) {
                return new EstimatedVehFragment();
            }
            return new LoadingFragment();
        }

        @Override
        public int getCount() {
            // Fixed at two; changing it needs matching cases in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Estimated Vehicle";
            }
            return "Loading Vehicle";
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Starts a new MainActivity rather than returning down the back stack, then
                // finishes so this screen is not come back to.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // With no fragment back stack to pop, super.onBackPressed finishes this activity;
        // MainActivity is then started anyway, so Back leads there rather than to whatever screen
        // lay beneath.
        super.onBackPressed();
        Intent in = new Intent(this, MainActivity.class);
        startActivity(in);
        finish();
    }
}
