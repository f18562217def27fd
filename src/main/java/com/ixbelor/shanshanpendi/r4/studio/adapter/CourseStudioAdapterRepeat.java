/*
 * Builds rows for a course list in which positions 0 and 1 are shown as live broadcasts and every
 * later position as a recorded course. getView picks one of two layouts by position and fills a
 * Holder with that layout's views. It then binds the banner, names, a free-or-paid marker and a
 * divider from the CourseInfo at that position. The click listener given to the constructor goes
 * on the action button of recorded rows, and that button carries the row's CourseInfo as its tag,
 * so the listener can tell which course a click came from.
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
import com.ixbelor.shanshanpendi.view.CustomTextView;

public class CourseStudioAdapterRepeat extends BaseListAdapter<CourseInfo> {
    View.OnClickListener mOnClickListener;
    /**
     * Device width in dp, read once when the adapter is created; live-row banners are sized from
     * it.
     */
    int width = AppUtil.getDeviceWidthDP(VallaLixApplication.getInstance().getApplicationContext());
    /**
     * Integer arithmetic divides before multiplying to get a 16:9 height. A 360 dp width gives
     * 360/16 = 22, then 22 * 9 = 198 dp rather than 202.5.
     */
    int height = width/16*9;
    public CourseStudioAdapterRepeat(Context context,View.OnClickListener onClickListener) {
        super(context);
        mOnClickListener = onClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so every bind starts
        // from the layout's default visibility states.
        Holder holder = new Holder();
        View view;

        // The two layouts fill different Holder fields. tvtime, tvcredit and tvclasshour exist
        // only on live rows, and btnaction, cnname and hname only on recorded rows, so each
        // binding branch must use only its own fields.
        if(position != 0 && position != 1){
            view = mInflater.inflate(R.layout.item_course2, null);
            holder.ivbanner = (ImageView) view.findViewById(R.id.iv_banner);
            holder.tvname = (TextView)view.findViewById(R.id.tv_name);
            holder.btnaction = (Button)view.findViewById(R.id.btn_action);
            holder.cnname = (TextView)view.findViewById(R.id.text_cnname);
            holder.hname = (TextView)view.findViewById(R.id.text_hname);
            holder.viewDiver = view.findViewById(R.id.view_diver);
            holder.btnaction.setOnClickListener(mOnClickListener);
            holder.btnaction.setVisibility(View.GONE);
            holder.img_money = (ImageView) view.findViewById(R.id.img_money);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            holder.ll_monry = (LinearLayout) view.findViewById(R.id.ll_monry);
            view.setTag(holder);
        }else{//直播
            view = mInflater.inflate(R.layout.item_course_live, null);
            holder.ivbanner = (ImageView) view.findViewById(R.id.iv_banner);
            holder.tvname = (CustomTextView)view.findViewById(R.id.tv_name);
            holder.tvtime = (TextView)view.findViewById(R.id.tv_time);
            holder.tvcredit = (TextView)view.findViewById(R.id.tv_credit);
            holder.tvclasshour = (TextView)view.findViewById(R.id.tv_class_hour);
            holder.viewDiver = view.findViewById(R.id.view_diver);
            holder.img_money = (ImageView) view.findViewById(R.id.img_money);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            holder.ll_monry = (LinearLayout) view.findViewById(R.id.ll_monry);
            view.setTag(holder);
        }

        holder = (Holder) view.getTag();
        CourseInfo courseInfo = getItem(position);
        if (courseInfo != null) {
            if(position == 0 || position == 1){//当前直播
                if(!TextUtils.isEmpty(courseInfo.getBannerUrl())){
                    // Glide's override takes pixels, so the dp width and height are converted
                    // first; at density 2 a 360 dp width loads at 720 by 396 pixels.
                    Glide.with(mContext)
                            .load(AppUtil.changeUrl(courseInfo.getBannerUrl()))
                            .override(AppUtil.dip2px(mContext,width),AppUtil.dip2px(mContext,height))
                            .error(R.mipmap.ic_img_load_bg)
                            .into(holder.ivbanner);
                }else{
                    holder.ivbanner.setImageResource(R.mipmap.ic_launcher);
                }
                holder.tvname.setText(courseInfo.getCourseName());
                holder.tvtime.setText(courseInfo.getStudioname());
                // The course's teacher must be non-null on live rows, since its fields are read
                // without a check.
                holder.tvclasshour.setText("讲师：" + courseInfo.getTeacher().getRealname());
                holder.tvcredit.setText(courseInfo.getTeacher().getProfessionalTitle());
                //判断是否免费
                if (courseInfo.getIsfreelecture() != null){
                    // The flag is a string. Exactly "true" shows the free label and hides the paid
                    // icon, any other non-null value does the reverse, and a null flag hides the
                    // whole price container.
                    if(courseInfo.getIsfreelecture().equals("true")){//免费
                        holder.img_money.setVisibility(View.GONE);
                        holder.tv_money.setVisibility(View.VISIBLE);
                    }else{
                        holder.tv_money.setVisibility(View.GONE);
                        holder.img_money.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.ll_monry.setVisibility(View.GONE);
                }
            }else {
                if (!TextUtils.isEmpty(courseInfo.getBannerUrl())) {
                    // Recorded-row banners load at a fixed 120 by 70 pixels instead of a size
                    // derived from the screen width.
                    Glide.with(mContext)
                            .load(AppUtil.changeUrl(courseInfo.getBannerUrl()))
                            .override(120, 70)
                            .error(R.mipmap.ic_img_load_bg)
                            .into(holder.ivbanner);
                } else {
                    holder.ivbanner.setImageResource(R.mipmap.ic_launcher);
                }

                holder.btnaction.setTag(courseInfo);
                holder.btnaction.setEnabled(true);
                holder.tvname.setText(courseInfo.getCourseName());
                // The teacher must be non-null here as well, since its fields are read directly.
                holder.cnname.setText(courseInfo.getTeacher().getChineseName());
                holder.hname.setText(courseInfo.getTeacher().getCompany());
                // getRecordstatus must be non-null. "active" gives the start background and label,
                // and any other status gives the offline ones.
                if (courseInfo.getRecordstatus().equals("active")){
                    holder.btnaction.setBackgroundResource(R.drawable.img_btn_start);
                    holder.btnaction.setText("开始听讲");
                }else{
                    holder.btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
                    holder.btnaction.setText("已下线");
                }
                //判断是否免费
                if (courseInfo.getIsfreelecture() != null){
                    if(courseInfo.getIsfreelecture().equals("true")){//免费
                        holder.img_money.setVisibility(View.GONE);
                        holder.tv_money.setVisibility(View.VISIBLE);
                    }else{
                        holder.tv_money.setVisibility(View.GONE);
                        holder.img_money.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.ll_monry.setVisibility(View.GONE);
                }
            }
        }
        // The divider under the last row is hidden, so a list of 5 items shows dividers under
        // positions 0 to 3 only.
        if (position == getCount() - 1) {
            holder.viewDiver.setVisibility(View.GONE);
        } else {
            holder.viewDiver.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Holds the views of either row layout; fields the inflated layout does not contain stay null.
     */
    static class Holder {
        ImageView ivbanner;
        TextView tvname;
        TextView tvtime;
        TextView tvcredit;
        TextView tvclasshour;
        View viewDiver;
        Button btnaction;
        TextView cnname;
        TextView hname;
        ImageView img_money;
        TextView tv_money;
        LinearLayout ll_monry;
    }
}
