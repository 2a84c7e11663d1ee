/*
 * Turns a list of MyOrders into rows inflated from layout_orderview, filling the route, loading
 * date, vehicle name and stage name. Tapping a row's allclick area opens MyOrderDetailActivity
 * with that order's stage number and id. The list is read in place, so the fragments' static lists
 * feed it directly and getItemCount follows their current size.
 */
package in.telvorio.consignor.MyOrders;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.telvorio.consignor.Others.Constants;
import in.telvorio.consignor.R;

import java.util.ArrayList;

public class MyOrdersAdapter extends RecyclerView.Adapter<MyOrdersAdapter.MyViewHolder> implements View.OnClickListener {

    /**
     * Loaded once in the constructor from the app's preferences, so later changes to those
     * preferences are not seen by this instance.
     */
    String pref_imei = "", pref_cuniq = "";
    SharedPreferences shared;
    int pos;

    private ArrayList<MyOrders> dataSet;
    View view;

    private Context mContext;

    /**
     * Only logs the clicked view's id. Row taps are handled by the listener set in
     * onBindViewHolder.
     */
    @Override
    public void onClick(View v) {

        Log.e("pos", v.getId() + "");
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding does not search the view
     * tree again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {



        TextView src1,src2,dest1,dest2,loading_dt, vehtype, status;
        Button button;
        LinearLayout allclick;
        View view1;


        public MyViewHolder(View itemView) {
            super(itemView);


            this.src1 = itemView.findViewById(R.id.myorder_src);
            this.src2 = itemView.findViewById(R.id.myorder_src1);
            // The destination texts are placed in views whose ids are named src2 and src3, and
            // binding depends on this mapping.
            this.dest1 = itemView.findViewById(R.id.myorder_src2);
            this.dest2 = itemView.findViewById(R.id.myorder_src3);
            this.status = itemView.findViewById(R.id.myorder_status);
            this.loading_dt = itemView.findViewById(R.id.myorder_date);
            this.vehtype = itemView.findViewById(R.id.myorder_vehtype);
            this.allclick = itemView.findViewById(R.id.allclick);

        }
    }


    /**
     * Stores the caller's list reference, not a copy, so changes the fragments make to their
     * static lists show up here.
     */
    public MyOrdersAdapter(Context context, ArrayList<MyOrders> data) {


        this.mContext = context;
        this.dataSet = data;
        // The same file and mode the fragments read pref_cuniq from.
        shared = mContext.getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE);
        pref_cuniq = shared.getString(Constants.pref_cuniq, "");
        pref_imei = shared.getString(Constants.pref_imei, "");

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view keeps only the most recently inflated row. Each holder keeps its own row.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_orderview, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;

    }

    /**
     * Every bind rewrites all seven texts, so a recycled row never keeps values from the item it
     * showed before.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {


        final TextView src1 = holder.src1;
        final TextView src2 = holder.src2;
        final TextView dest1 = holder.dest1;
        final TextView dest2 = holder.dest2;
        final TextView loading_dt = holder.loading_dt;
        final TextView vehtype = holder.vehtype;
        final TextView status = holder.status;

        final LinearLayout allclick = holder.allclick;


        src1.setText(dataSet.get(listPosition).getEstveh_src1());
        src2.setText(dataSet.get(listPosition).getEstveh_src2());
        loading_dt.setText(dataSet.get(listPosition).getEstveh_loaddt());
        dest1.setText(dataSet.get(listPosition).getEstveh_dest1());
        dest2.setText(dataSet.get(listPosition).getEstveh_dest2());
        vehtype.setText(dataSet.get(listPosition).getEstveh_vehnm());
        status.setText(dataSet.get(listPosition).getEstveh_stagenm());


        // Each bind sets a new listener that replaces the one from the row's previous item. The
        // listener captures listPosition and reads the list when tapped.
        allclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("pos", "" + listPosition);
                Log.e("pos val", dataSet.get(listPosition).getEstveh_oid());

                // Both extras are strings, e.g. an order with stage 2 and id 15 starts the detail
                // screen with stage=2 and ordid=15.
                Intent it = new Intent(mContext, MyOrderDetailActivity.class);
                it.putExtra("stage", dataSet.get(listPosition).getEstveh_stageno());
                it.putExtra("ordid", dataSet.get(listPosition).getEstveh_oid());
                mContext.startActivity(it);


            }
        });


    }

    /**
     * Reads the live size on every call, so it changes when the fragments clear or refill their
     * lists.
     */
    @Override
    public int getItemCount() {
        return dataSet.size();
    }

}
