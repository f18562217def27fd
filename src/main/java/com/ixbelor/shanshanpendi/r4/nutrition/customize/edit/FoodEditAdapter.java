/*
 * Binds each nutrient row to a name label and an editable value field, showing numeric values
 * rounded to two decimals.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.customize.edit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.r4.nutrition.detail.FoodElementEntity;

public class FoodEditAdapter extends BaseListAdapter<FoodElementEntity> {

    public FoodEditAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on each call but is discarded when a recycled view already
        // carries one in its tag.
        Hodler holder = new Hodler();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_food_edit, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_value = (EditText) convertView.findViewById(R.id.tv_value);
            convertView.setTag(holder);
        } else {
            holder = (Hodler) convertView.getTag();
        }
        FoodElementEntity entity = getItem(position);
        holder.tv_name.setText(entity.getName());
        // Numeric text is shown with two decimals, e.g. "3.14159" as "3.14"; any other value,
        // such as "", is shown as it is.
        try {
            // The %.2f format uses the default locale, so in some locales the decimal separator is
            // a comma, for example "3,14".
            holder.tv_value.setText(String.format("%.2f", Float.parseFloat(entity.getValue())));
        } catch (NumberFormatException e) {
            holder.tv_value.setText(entity.getValue());
        }
        return convertView;
    }

    /**
     * Caches a row's two child views on the row's tag so recycled rows skip findViewById.
     */
    class Hodler {
        private TextView tv_name;
        private EditText tv_value;

    }
}
