package in.telvorio.consignor.MyOrders;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import in.telvorio.consignor.R;

/**
 * Shows the stage timeline of one order in StageViewFragment. Opened from an order row (extras
 * "stage" and "ordid") or from an order notification. Up and back return to the screen that
 * opened it.
 */
public class MyOrderDetailActivity extends AppCompatActivity {

    /**
     * Read by StageViewFragment when its view is created, so both are set before it is added.
     */
    public static int stageno;
    public static String oid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorderdetail);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Order Stages");
        actionBar.setDisplayHomeAsUpEnabled(true);

        stageno = Integer.parseInt(getIntent().getStringExtra("stage"));
        oid = getIntent().getStringExtra("ordid");

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.orderdetail_container, new StageViewFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
