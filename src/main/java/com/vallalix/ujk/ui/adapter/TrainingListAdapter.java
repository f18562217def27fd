/*
 * Lists training sessions, one TrainingLog per row, showing the device portrait, start time, total
 * duration, trained part and workout name. A Holder created when a row is first inflated caches
 * its views in the view tag for reuse. The constructor and every getView call each write a log
 * line through LogUtil.e.
 */
package com.vallalix.ujk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.vallalix.ujk.entity.TrainingLog;
import com.ixbelor.framework.utils.LogUtil;

public class TrainingListAdapter extends BaseListAdapter<TrainingLog> {

    public TrainingListAdapter(Context context) {
        super(context);
        LogUtil.e(getClass().getSimpleName() + "  TrainingListAdapter    ");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtil.e(getClass().getSimpleName() + "  getView    ");
        TrainingListAdapter.Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_traning_list, null);
            holder = new TrainingListAdapter.Holder(
                    convertView);
            convertView.setTag(holder);
        } else {
            holder = (TrainingListAdapter.Holder) convertView.getTag();
        }

        TrainingLog pository = getItem(position);
        // A null item leaves the row untouched, so a recycled row would keep the previous
        // session's content.
        if (pository != null) {
            // The portrait must be non-null. An empty value loads nothing and clears the recycled
            // row's previous image.
            if (!pository.getDeviceportrait().equals("")) {
                BaseGlide.image(mContext, holder.iv_device_img, pository.getDeviceportrait());
            } else {
                holder.iv_device_img.setImageDrawable(null);
            }
            holder.tv_date.setText(pository.getStarttime());
            // The duration text comes from DateUtil.calMutitls, with 共 placed in front.
            holder.tv_timelong.setText("共" + DateUtil.calMutitls(pository.getDuration()));
            // Concatenating with an empty string converts the part name to text, so a null value
            // appears as the word null.
            holder.tv_traning_location.setText(pository.getPartname() + "");
            holder.tv_traning_plan.setText(pository.getWorkoutname());

        }

        return convertView;
    }

    /**
     * Its fields are filled once from the row view given to the constructor, so the layout must
     * contain all five ids.
     */
    private class Holder {
        public ImageView iv_device_img;// 设备logo
        public TextView tv_timelong;//共1小时 2分钟
        public TextView tv_date;//日期
        public TextView tv_traning_plan;//训练计划
        public TextView tv_traning_location;

        public Holder(View v) {
            this.iv_device_img = (ImageView) v.findViewById(R.id.iv_device_img);
            this.tv_date = (TextView) v.findViewById(R.id.tv_date);
            this.tv_timelong = (TextView) v.findViewById(R.id.tv_timelong);
            this.tv_traning_plan = (TextView) v.findViewById(R.id.tv_traning_plan);
            this.tv_traning_location = (TextView) v.findViewById(R.id.tv_traning_location);
        }

    }
}
