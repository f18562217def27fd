/*
 * Adapter for a course list. Each row shows a banner image, course name, lecturer, content text,
 * play count, a free or paid marker, and a divider that is hidden on the last row. Every row
 * carries its CourseInfo on a hidden action button that shares the listener passed to the
 * constructor. Rows are inflated fresh for every position rather than recycled.
 */
package com.ixbelor.shanshanpendi.r4.studio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.utils.AppUtil;

/**
 * 
 * @desc 课程列表适配
 */
public class CourseDtocAdapterRepeat extends BaseListAdapter<CourseInfo> {
    int width= AppUtil.getDeviceWidthDP(VallaLixApplication.getInstance().getApplicationContext());
    /**
     * Integer division happens before the multiplication, so for example a width of 375 gives
     * 375/16 = 23 and then 23×9 = 207, not 210.9.
     */
    int height= width/16*9;

    public CourseDtocAdapterRepeat(Context context, View.OnClickListener listener) {
        super(context);
        mOnClickListener = listener;
    }

    View.OnClickListener mOnClickListener;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();

        // The convertView supplied by the list is ignored, so every call inflates a new row and
        // fills a fresh holder.
        convertView = mInflater.inflate(R.layout.item_course2, null);
        holder.ivbanner = (ImageView) convertView.findViewById(R.id.iv_banner);
        holder.tvname = (TextView) convertView.findViewById(R.id.tv_name);
        holder.btnaction = (Button) convertView.findViewById(R.id.btn_action);
        holder.cnname = (TextView) convertView.findViewById(R.id.text_cnname);
        holder.hname = (TextView) convertView.findViewById(R.id.text_hname);
        holder.tv_play_num = (TextView) convertView.findViewById(R.id.text_hname);
        holder.tv_service_date = (TextView) convertView.findViewById(R.id.tv_service_date);
        holder.viewDiver=convertView.findViewById(R.id.view_diver);
        // All rows share one listener, which can identify the course through the CourseInfo stored
        // in the button's tag.
        holder.btnaction.setOnClickListener(mOnClickListener);
        holder.btnaction.setVisibility(View.GONE);

        holder.img_money = (ImageView) convertView.findViewById(R.id.img_money);
        holder.tv_money = (ImageView) convertView.findViewById(R.id.tv_money);
        holder.ll_monry = (LinearLayout) convertView.findViewById(R.id.ll_monry);
        convertView.setTag(holder);


        holder = (Holder) convertView.getTag();
        CourseInfo courseInfo = getItem(position);

        holder.tv_play_num.setText("播放"+courseInfo.getRepeatPlaytimes() + "次");
        if (courseInfo != null) {

            holder.btnaction.setTag(courseInfo);
            holder.btnaction.setEnabled(true);

            if (!TextUtils.isEmpty(courseInfo.getBannerUrl())) {
                // The banner URL is first passed through AppUtil.changeUrl, then loaded at 120×70,
                // with ic_img_load_bg shown if the load fails.
                Glide.with(mContext).load(AppUtil.changeUrl(courseInfo.getBannerUrl()))
                        .override(120, 70).error(R.mipmap.ic_img_load_bg)
                        .into(holder.ivbanner);
            } else {

                holder.ivbanner.setImageResource(R.mipmap.ic_launcher);
            }
            //课程名称
            holder.tvname.setText(courseInfo.getCourseName());
            //讲师姓名
            holder.cnname.setText( "讲师:"+courseInfo.getTeacherrealname());
            holder.tv_service_date.setText(courseInfo.getContent());

            // The value is compared as the string "true": "true" shows tv_money and hides
            // img_money, any other non-null value does the reverse, and null hides the whole
            // ll_monry container.
            if (courseInfo.getIsfreelecture() != null) {
                if (courseInfo.getIsfreelecture().equals("true")) {
                    holder.img_money.setVisibility(View.GONE);
                    holder.tv_money.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_money.setVisibility(View.GONE);
                    holder.img_money.setVisibility(View.VISIBLE);
                }
            } else {
                holder.ll_monry.setVisibility(View.GONE);
            }
        }

        // Hides the divider below the last row and shows it on every other row.
        if (position == (getCount() - 1)) {
            holder.viewDiver.setVisibility(View.GONE);
        } else {
            holder.viewDiver.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class Holder {
        ImageView ivbanner;
        TextView tvname, tvtime, tvclasshour, tvcredit, cnname, hname, tv_play_num,tv_service_date;
        Button btnaction;
        View viewDiver;
        ImageView img_money, tv_money;
        LinearLayout ll_monry;
    }

}
