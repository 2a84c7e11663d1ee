/*
 * Turns loading-point entries into checkbox rows for a spinner and its dropdown, keeping the
 * selection in static lists on CreateOrderActivity. Each bind first restores check marks from
 * CreateOrderActivity.listload. It then installs a listener that adds or removes the row's id and
 * name, and rewrites loadingvals and the loadbtn label as comma-joined strings. Because the
 * selection lives on the activity rather than in the rows, it survives rows being recycled or
 * rebuilt.
 */
package in.telvorio.consignor.CreateOrder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import in.telvorio.consignor.R;

import java.util.ArrayList;

public class LoadingAdapter extends ArrayAdapter<CreateOrder> {

    ArrayList<CreateOrder> load = new ArrayList<>();
    /**
     * Entry of the row bound last; every getCustomView call overwrites it, which is why the
     * listener looks its own item up again.
     */
    CreateOrder loadtypes;
    Context context;
    /**
     * Comma-joined names of the selected loading points, rebuilt on each change.
     */
    String loads = "";
    ViewHolder viewHolder;

    public LoadingAdapter(Context context, ArrayList<CreateOrder> load) {

        super(context, R.layout.layout_multiplecheck, load);

        this.context = context;
        this.load = load;
    }

    public class ViewHolder {

        private TextView multiplename;
        private CheckBox multiplecheck;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    // builds a checkbox row for the loading point at the given position
    public View getCustomView(final int position, View convertView, ViewGroup parent) {

        // getView and getDropDownView both come here, so the spinner face and the dropdown show
        // the same checkbox row.
        loadtypes = getItem(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_multiplecheck, parent, false);
            viewHolder.multiplename = convertView.findViewById(R.id.multiple_checkvalue);
            viewHolder.multiplecheck = convertView.findViewById(R.id.multiple_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.multiplename.setText(loadtypes.getLoadname());
        viewHolder.multiplecheck.setTag(position);
        viewHolder.multiplecheck.setId(position);

        // This row's flag is cleared, and then every row whose id is in listload is flagged again,
        // so the activity's list decides the check marks rather than a flag left from an earlier
        // bind. For example, with listload holding "7" and "9" and rows with ids 3, 7 and 9, rows
        // 1 and 2 end up checked and row 0 unchecked.
        load.get(position).setChecked(false);

        if (CreateOrderActivity.listload.size() > 0) {

            for (int i = 0; i < CreateOrderActivity.listload.size(); i++) {

                String posid = String.valueOf(CreateOrderActivity.listload.get(i));
                // Each selected id is mapped back to its row; ids absent from this adapter's list
                // return -1 and are skipped.
                int data = getItemPosition(posid);

                if (data != -1) {
                    load.get(data).setChecked(true);
                }
            }
        }

        // The listener is attached before the setChecked call below, so on a recycled checkbox
        // that call reports against this row, not the row shown before. The contains checks stop
        // that call from adding an id twice or removing one that was never selected.
        viewHolder.multiplecheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                loadtypes = getItem(position);
                // The position stored in the tag picks the flag to update, matching the row this
                // checkbox was last bound to.
                int getPosition = (Integer) buttonView.getTag();
                load.get(getPosition).setChecked(buttonView.isChecked());

                if (isChecked) {
                    if (!CreateOrderActivity.listload.contains(loadtypes.getLoadid())) {

                        CreateOrderActivity.listload.add(loadtypes.getLoadid());
                        CreateOrderActivity.listloadnames.add(loadtypes.getLoadname());
                        // Ids and names are joined in selection order; for example, selecting ids
                        // 7 then 9 gives loadingvals "7,9".
                        loads = TextUtils.join(",", CreateOrderActivity.listloadnames);
                        CreateOrderActivity.loadingvals = TextUtils.join(",", CreateOrderActivity.listload);
                        CreateOrderActivity.loadbtn.setText(loads);
                    }
                } else {
                    if (CreateOrderActivity.listload.contains(loadtypes.getLoadid())) {

                        // Id and name are removed by value, keeping the two lists in step.
                        CreateOrderActivity.listload.remove(loadtypes.getLoadid());
                        CreateOrderActivity.listloadnames.remove(loadtypes.getLoadname());
                        CreateOrderActivity.loadingvals = TextUtils.join(",", CreateOrderActivity.listload);
                        loads = TextUtils.join(",", CreateOrderActivity.listloadnames);

                        // Once no ids remain, the button goes back to its default label.
                        if(CreateOrderActivity.loadingvals.equals("")){
                            CreateOrderActivity.loadbtn.setText("Loading Points");
                        }else{
                            CreateOrderActivity.loadbtn.setText(loads);
                        }
                    }
                }
            }
        });
        viewHolder.multiplecheck.setChecked(load.get(position).isChecked());
        return convertView;
    }

    /**
     * Linear search for the row whose loadid equals id, returning its index, or -1 when no row
     * matches.
     */
    public int getItemPosition(String id) {
        for (int i = 0; i < load.size(); i++) {
            String row = load.get(i).getLoadid();

            if (row.equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
