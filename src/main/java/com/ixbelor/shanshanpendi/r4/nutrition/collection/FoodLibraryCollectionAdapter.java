/*
 * Binds each FoodEntity to a simple_list_item_1 row that shows its name.
 * FoodLibraryCustomizeAdapter and FoodLibraryRecentAdapter inherit this binding, so a change here
 * changes them too.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.collection;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.r4.nutrition.FoodEntity;

/**
 * The favourite foods, by name.
 */
public class FoodLibraryCollectionAdapter extends BaseListAdapter<FoodEntity> {

    public FoodLibraryCollectionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled; either way, text1 is reset to the current
        // food's name.
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return convertView;
    }
}
