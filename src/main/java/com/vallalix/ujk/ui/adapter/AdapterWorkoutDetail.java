/*
 * Shows workout detail parts as item_device_detail rows, binding only each
 * WorkoutDetailItemModule's part name, with views cached in a Views holder stored as the row tag.
 */
package com.vallalix.ujk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.vallalix.ujk.entity.WorkoutDetailItemModule;
import com.vallalix.ujk.ui.widgets.CircleImageView;

public class AdapterWorkoutDetail extends BaseListAdapter<WorkoutDetailItemModule> {
    public AdapterWorkoutDetail(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Views v = new Views();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_device_detail, null);
            v.civ_logo = (CircleImageView) convertView.findViewById(R.id.civ_logo);
            v.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            convertView.setTag(v);
        }
        // New and recycled rows alike read the holder back from the tag, so the name is rebound
        // for every position.
        v = (Views) convertView.getTag();
        WorkoutDetailItemModule model = getItem(position);
        v.txt_name.setText(model.getPartname());
        return convertView;
    }

    class Views {
        CircleImageView civ_logo;
        TextView txt_name;
    }

}
