package in.telvorio.consignor.MainActivities;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.telvorio.consignor.R;

import java.util.ArrayList;

/**
 * One row per truck in transit: vehicle number, project, last known location and position, the
 * time of that position and the dispatch time.
 */
public class LocateTrucksAdapter extends RecyclerView.Adapter<LocateTrucksAdapter.MyViewHolder> {

    private ArrayList<LocateTrucks> dataSet;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView vehno, prjname, location, latlng, datetime, dispatch;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.vehno = itemView.findViewById(R.id.locate_vehno);
            this.prjname = itemView.findViewById(R.id.locate_prjname);
            this.location = itemView.findViewById(R.id.locate_location);
            this.latlng = itemView.findViewById(R.id.locate_latlng);
            this.datetime = itemView.findViewById(R.id.locate_datetime);
            this.dispatch = itemView.findViewById(R.id.locate_dispatch);
        }
    }

    public LocateTrucksAdapter(ArrayList<LocateTrucks> data) {
        this.dataSet = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_locatetrucks, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {
        LocateTrucks truck = dataSet.get(listPosition);
        holder.vehno.setText(truck.getLocatevehno());
        holder.prjname.setText(truck.getLocateprjname());
        holder.location.setText(truck.getLocatelocation());
        holder.latlng.setText(truck.getLocatelat() + ", " + truck.getLocatelng());
        holder.datetime.setText(truck.getLocatedate() + " " + truck.getLocatetime());
        holder.dispatch.setText(truck.getLocatedispatchdt() + " " + truck.getLocatedispatchtm());
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
