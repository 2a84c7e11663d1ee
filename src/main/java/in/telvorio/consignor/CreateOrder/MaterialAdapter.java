/*
 * Turns material entries into checkbox rows for a spinner and its dropdown, storing the selection
 * in static lists on CreateOrderActivity. On each bind, check marks are rebuilt from
 * CreateOrderActivity.listmaterial. The row's checkbox listener then adds or removes the
 * material's id and name, rewrites CreateOrderActivity.material as a comma-joined id string, and
 * relabels materialbtn with the joined names. The selection therefore outlives any single row
 * view.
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

public class MaterialAdapter extends ArrayAdapter<CreateOrder> {

    ArrayList<CreateOrder> materials = new ArrayList<>();
    /**
     * Material of the row bound last; it is replaced on each getCustomView call, so the listener
     * fetches its item again by position.
     */
    CreateOrder materialtype;
    Context context;
    /**
     * Comma-joined names of the chosen materials, used as the button label.
     */
    String materialnames = "";
    ViewHolder viewHolder;

    public MaterialAdapter(Context context, ArrayList<CreateOrder> materials) {

        super(context, R.layout.layout_multiplecheck, materials);

        this.context = context;
        this.materials = materials;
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

    // builds a checkbox row for the material at the given position
    public View getCustomView(final int position, View convertView, ViewGroup parent) {

        // getView and getDropDownView share this path, so both show the same checkbox row.
        materialtype = getItem(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_multiplecheck, parent, false);
            viewHolder.multiplename = convertView.findViewById(R.id.multiple_checkvalue);
            viewHolder.multiplecheck = convertView.findViewById(R.id.multiple_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.multiplename.setText(materialtype.getMaterialname());
        viewHolder.multiplecheck.setTag(position);
        viewHolder.multiplecheck.setId(position);

        // The flag for this row is reset, and then every row whose id appears in listmaterial is
        // marked checked, so the activity's list is the only source of the check state. For
        // example, with listmaterial holding "2" and rows with ids 1, 2 and 5, only row 1 is
        // checked.
        materials.get(position).setChecked(false);

        if (CreateOrderActivity.listmaterial.size() > 0) {

            for (int i = 0; i < CreateOrderActivity.listmaterial.size(); i++) {

                String posid = String.valueOf(CreateOrderActivity.listmaterial.get(i));
                // Maps each selected id to its row index; an id with no matching row yields -1 and
                // changes nothing.
                int data = getItemPosition(posid);

                if (data != -1) {
                    materials.get(data).setChecked(true);
                }
            }
        }

        // The listener goes on before setChecked below, so when a reused checkbox changes state
        // the callback refers to this row. The contains guards make a repeated check or uncheck of
        // the same material a no-op.
        viewHolder.multiplecheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                materialtype = getItem(position);
                // The tag holds the bound position, which selects the entry whose flag follows the
                // checkbox.
                int getPosition = (Integer) buttonView.getTag();
                materials.get(getPosition).setChecked(buttonView.isChecked());

                if (isChecked) {
                    if (!CreateOrderActivity.listmaterial.contains(materialtype.getMaterialid())) {

                        CreateOrderActivity.listmaterial.add(materialtype.getMaterialid());
                        CreateOrderActivity.listmaterialnames.add(materialtype.getMaterialname());
                        // Ids are joined in the order they were chosen; for example, choosing ids
                        // 2 then 5 gives material "2,5".
                        CreateOrderActivity.material = TextUtils.join(",", CreateOrderActivity.listmaterial);
                        materialnames = TextUtils.join(",", CreateOrderActivity.listmaterialnames);
                        CreateOrderActivity.materialbtn.setText(materialnames);
                    }
                } else {
                    if (CreateOrderActivity.listmaterial.contains(materialtype.getMaterialid())) {

                        CreateOrderActivity.listmaterial.remove(materialtype.getMaterialid());
                        // The id and name are removed by value from their lists.
                        CreateOrderActivity.listmaterialnames.remove(materialtype.getMaterialname());
                        CreateOrderActivity.material = TextUtils.join(",", CreateOrderActivity.listmaterial);
                        materialnames = TextUtils.join(",", CreateOrderActivity.listmaterialnames);

                        // An empty id string means nothing is selected, so the button shows its
                        // default label again.
                        if(CreateOrderActivity.material.equals("")){
                            CreateOrderActivity.materialbtn.setText("Materials");
                        }else{
                            CreateOrderActivity.materialbtn.setText(materialnames);
                        }
                    }
                }
            }
        });
        viewHolder.multiplecheck.setChecked(materials.get(position).isChecked());
        return convertView;
    }

    /**
     * Scans the rows for one whose materialid equals id and returns its index, or -1 if none
     * matches.
     */
    public int getItemPosition(String id) {
        for (int i = 0; i < materials.size(); i++) {
            String row = materials.get(i).getMaterialid();

            if (row.equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
