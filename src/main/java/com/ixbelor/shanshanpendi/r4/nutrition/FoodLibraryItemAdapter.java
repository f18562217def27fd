/*
 * Binds each FoodLibraryItemModel to the platform's simple_list_item_1 row and shows its element
 * name in text1.
 */
package com.ixbelor.shanshanpendi.r4.nutrition;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.base.BaseListAdapter;

/**
 * The food categories of the library's 全部 page, by name.
 */
public class FoodLibraryItemAdapter extends BaseListAdapter<FoodLibraryItemModel> {

    public FoodLibraryItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is relabelled in place. A new row is inflated against parent for its
        // layout params but is not attached.
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getElementname());
        return convertView;
    }
}
