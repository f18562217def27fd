package com.ixbelor.shanshanpendi.r4.nutrition.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;

/**
 * List adapter with one row per nutrient: the entity's name and its value printed with two
 * decimals.
 */
public class FoodDetailAdapter extends BaseListAdapter<FoodElementEntity> {
    public FoodDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler = new Hodler();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_food_detail, null);

            hodler.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            hodler.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
            convertView.setTag(hodler);

        } else {
            hodler = (Hodler) convertView.getTag();

        }

        FoodElementEntity entity = getItem(position);

        hodler.tv_name.setText(entity.getName());

        // A float value shows with two decimals, e.g. "3.456" as "3.46"; any other value, such as
        // a JSON null read as "null", shows as it is. FoodLibraryDetailFragment replaces empty
        // values with "0" before they reach this adapter.
        try {
            hodler.tv_value.setText(String.format("%.2f",Float.parseFloat(entity.getValue())));
        } catch (NumberFormatException e) {
            hodler.tv_value.setText(entity.getValue());
        }


        return convertView;
    }

    class Hodler {
        private TextView tv_name;
        private TextView tv_value;
    }
}
