package com.ixbelor.shanshanpendi.r4.nutrition.recent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.r4.nutrition.FoodEntity;

/**
 * The foods last looked at, by name.
 */
public class FoodLibraryRecentAdapter extends BaseListAdapter<FoodEntity> {

    public FoodLibraryRecentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return convertView;
    }
}
