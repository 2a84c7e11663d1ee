/*
 * Binds a list of TimeLineModel entries to rows inflated from layout_timeline, one row per entry
 * in list order. The Context used for colour lookup is captured from the parent in
 * onCreateViewHolder, so onBindViewHolder relies on RecyclerView creating a holder before binding
 * one. Each row's marker colour is chosen from the entry's OrderStatus, and its date is
 * reformatted for display by DateTimeUtils.
 */
package in.telvorio.consignor.MyOrders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.telvorio.consignor.MyOrders.model.OrderStatus;
import in.telvorio.consignor.MyOrders.model.Orientation;
import in.telvorio.consignor.MyOrders.model.TimeLineModel;
import in.telvorio.consignor.MyOrders.utils.DateTimeUtils;
import in.telvorio.consignor.R;

import java.util.List;

/**
 * One row per stage: a marker coloured by the stage's status, the stage name and the date the
 * stage was reached. Only the vertical layout exists; orientation and withLinePadding are kept as
 * given.
 */
public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.TimeLineViewHolder> {

    /**
     * Held as passed, not copied; binding and getItemCount read it directly, so later changes to
     * the caller's list show only after a notify call.
     */
    private List<TimeLineModel> mFeedList;
    private Orientation mOrientation;
    private boolean mWithLinePadding;
    /**
     * Set on the first onCreateViewHolder call and null until then.
     */
    private Context mContext;

    public TimeLineAdapter(List<TimeLineModel> feedList, Orientation orientation, boolean withLinePadding) {
        this.mFeedList = feedList;
        this.mOrientation = orientation;
        this.mWithLinePadding = withLinePadding;
    }

    public static class TimeLineViewHolder extends RecyclerView.ViewHolder {
        View marker;
        TextView stage, date;

        public TimeLineViewHolder(View itemView) {
            super(itemView);
            this.marker = itemView.findViewById(R.id.timeline_marker);
            this.stage = itemView.findViewById(R.id.timeline_stage);
            this.date = itemView.findViewById(R.id.timeline_date);
        }
    }

    @Override
    public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored for the colour lookups in onBindViewHolder; every holder is created before it is
        // bound, so mContext is set by then.
        mContext = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_timeline, parent, false);
        return new TimeLineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimeLineViewHolder holder, int position) {
        TimeLineModel model = mFeedList.get(position);

        int color;
        // Any status other than COMPLETED or ACTIVE, including null, gets the inactive colour.
        if (model.getStatus() == OrderStatus.COMPLETED) {
            color = ContextCompat.getColor(mContext, R.color.completed);
        } else if (model.getStatus() == OrderStatus.ACTIVE) {
            color = ContextCompat.getColor(mContext, R.color.active);
        } else {
            color = ContextCompat.getColor(mContext, R.color.inactive);
        }
        holder.marker.setBackgroundColor(color);

        holder.stage.setText(model.getStagename());

        // The server sends "yyyy-MM-dd HH:mm:ss" for a reached stage and "" otherwise.
        String date = model.getDate();
        // A null or empty date is never passed to the parser; setting "" explicitly also clears a
        // date left in a recycled row.
        if (date != null && !date.isEmpty()) {
            // The first pattern is the server's 24-hour input layout and the second the shown
            // 12-hour layout with AM/PM, day, short month and year.
            holder.date.setText(DateTimeUtils.parseDateTime(date, "yyyy-MM-dd HH:mm:ss", "hh:mm a, dd-MMM-yyyy"));
        } else {
            holder.date.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // No null check: mFeedList must be non-null before the RecyclerView asks for the count.
        return mFeedList.size();
    }
}
