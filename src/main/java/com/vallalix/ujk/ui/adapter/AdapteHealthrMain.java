/*
 * Binds each WorkOutModule to an item_main row showing its name, description and a duration
 * written as minutes and seconds. Each row's views are looked up once, when it is inflated, and
 * kept in a Views holder stored as the row's tag. The isChooseMode flag decides whether the
 * checkbox is shown and whether it mirrors the item's checked state.
 */
package com.vallalix.ujk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.vallalix.ujk.entity.WorkOutModule;

public class AdapteHealthrMain extends BaseListAdapter<WorkOutModule> {

    /**
     * Fixed for the adapter's lifetime, so setting the checkbox visibility only when a row is
     * inflated stays correct for every recycled row.
     */
    private final boolean isChooseMode;

    public AdapteHealthrMain(Context context, boolean isChooseMode) {
        super(context);
        this.isChooseMode = isChooseMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Views views = new Views();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_main, null);
            views.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            views.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            views.chk_treatment = (CheckBox) convertView.findViewById(R.id.chk_treatment);
            views.txt_mark = (TextView) convertView.findViewById(R.id.txt_mark);
            views.iv_data_offlie = (ImageView) convertView.findViewById(R.id.iv_data_offlie);
            views.chk_treatment.setVisibility(isChooseMode ? View.VISIBLE : View.GONE);
            convertView.setTag(views);
        }
        views = (Views) convertView.getTag();
        WorkOutModule outModule = getItem(position);
        views.txt_title.setText(outModule.getName());
        views.txt_mark.setText(outModule.getDescription());
        // Default text that stays when the duration is null or parses to zero, because both parts
        // are then skipped and the buffer is empty.
        views.txt_time.setText("未知");
        if (outModule.getDuration() != null) {
            // The duration is a whole number of seconds held as a string, and a non-numeric value
            // makes parseInt throw. For example, "125" gives 2 minutes and 5 seconds, shown as
            // 2分5秒, and "120" gives only 2分.
            int time = Integer.parseInt(outModule.getDuration());
            StringBuffer sb = new StringBuffer();
            int iminute = time / 60;
            if (iminute > 0) {
                sb.append(iminute);
                sb.append("分");
            }
            int isecond = time % 60;
            if (isecond != 0) {
                sb.append(isecond);
                sb.append("秒");
            }
            if (sb.length() > 0) {
                views.txt_time.setText(sb.toString());
            }
        }
        if (isChooseMode) {
            views.chk_treatment.setChecked(outModule.isChecked());
        }
        return convertView;
    }

    class Views {
        ImageView iv_data_offlie;
        TextView txt_title;
        TextView txt_time;
        TextView txt_mark;
        public CheckBox chk_treatment;
    }

}
