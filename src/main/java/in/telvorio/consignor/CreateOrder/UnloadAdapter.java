/*
 * Binds the rows of a multi-select list of unload points, where each row shows a name and a
 * checkbox and serves as both the closed view and a drop-down row. The selected ids and names live
 * in static lists on CreateOrderActivity, which outlive this adapter. Each bind rebuilds every
 * item's checked flag from those lists. Each checkbox toggle adds or removes an id and name pair,
 * rejoins both lists into comma-separated strings and writes the names onto CreateOrderActivity's
 * unload button.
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

public class UnloadAdapter extends ArrayAdapter<CreateOrder> {

    Context context;
    ArrayList<CreateOrder> unloads = new ArrayList<>();
    /**
     * Shared by every bind and every listener callback, so it holds whichever item was touched
     * last rather than a fixed row.
     */
    CreateOrder unloadtype;
    ViewHolder viewHolder;
    /**
     * Comma-joined selected names, rebuilt on each toggle before being written to the button.
     */
    String unloadnames = "";

    public UnloadAdapter(Context context, ArrayList<CreateOrder> unloads) {
        super(context, R.layout.layout_multiplecheck, unloads);
        this.context = context;
        this.unloads = unloads;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {

        unloadtype = getItem(position);
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // views are cached in the tag; otherwise the cached holder is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_multiplecheck, parent, false);

            viewHolder.multiplename = convertView.findViewById(R.id.multiple_checkvalue);
            viewHolder.multiplecheck = convertView.findViewById(R.id.multiple_check);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.multiplename.setText(unloadtype.getUnloadname());
        // The listener reads this tag back to find which item to update, because the recycled
        // checkbox may have shown a different position before.
        viewHolder.multiplecheck.setTag(position);
        viewHolder.multiplecheck.setId(position);

        // Clears this row's flag, then the loop re-marks every item whose id is in listunload. For
        // example, an id "7" in listunload held by the item at index 3 marks index 3, so the flags
        // always mirror the static list.
        unloads.get(position).setChecked(false);

        // Restore the checked state of items already selected as unload points
        if (CreateOrderActivity.listunload.size() > 0) {
            for (int i = 0; i < CreateOrderActivity.listunload.size(); i++) {
                String posid = String.valueOf(CreateOrderActivity.listunload.get(i));
                int data = getItemPosition(posid);
                if (data != -1) {
                    unloads.get(data).setChecked(true);
                }
            }
        }


        // A fresh listener is attached on every bind so that a recycled checkbox reports the
        // position of its current row.
        viewHolder.multiplecheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                unloadtype = getItem(position);

                int getPosition = (Integer) buttonView.getTag();
                unloads.get(getPosition).setChecked(buttonView.isChecked());

                if (isChecked) {
                    // The contains guard keeps an id from being added twice when the same checkbox
                    // reports checked again.
                    if (!CreateOrderActivity.listunload.contains(unloadtype.getUnloadid())) {

                        CreateOrderActivity.listunload.add(unloadtype.getUnloadid());
                        CreateOrderActivity.listunloadnames.add(unloadtype.getUnloadname());
                        CreateOrderActivity.unloadvals = TextUtils.join(",", CreateOrderActivity.listunload);
                        unloadnames = TextUtils.join(",", CreateOrderActivity.listunloadnames);
                        CreateOrderActivity.unloadbtn.setText(unloadnames);
                    }
                } else {

                    if (CreateOrderActivity.listunload.contains(unloadtype.getUnloadid())) {
                        CreateOrderActivity.listunload.remove(unloadtype.getUnloadid());
                        CreateOrderActivity.listunloadnames.remove(unloadtype.getUnloadname());
                        CreateOrderActivity.unloadvals = TextUtils.join(",", CreateOrderActivity.listunload);
                        unloadnames = TextUtils.join(",", CreateOrderActivity.listunloadnames);
                        // An empty joined string means nothing is selected any more, so the button
                        // goes back to its default label.
                        if (CreateOrderActivity.unloadvals.equals("")) {
                            CreateOrderActivity.unloadbtn.setText("Unload Points");
                        } else {
                            CreateOrderActivity.unloadbtn.setText(unloadnames);
                        }
                    }
                }

            }
        });

        // The listener is already attached, so this call can reach it; the contains guards on both
        // branches then leave the lists unchanged, because the restored state already matches
        // listunload.
        viewHolder.multiplecheck.setChecked(unloads.get(position).isChecked());

        return convertView;
    }

    /**
     * Linear scan that returns the index of the first item whose unload id equals the given
     * string, or -1 if none does.
     */
    public int getItemPosition(String id) {
        for (int i = 0; i < unloads.size(); i++) {
            if (unloads.get(i).getUnloadid().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public class ViewHolder {
        private TextView multiplename;
        private CheckBox multiplecheck;
    }
}
