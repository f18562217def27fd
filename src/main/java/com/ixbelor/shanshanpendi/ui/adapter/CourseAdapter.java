/*
 * Binds course records to list rows with a banner, title, start time, lecturer details and an
 * action button. The button's label and background depend on the course's record status, apply
 * status and teacher flag. Row views are recycled through a cached holder. The button's listener
 * is attached once per inflated row, and the course reaches that listener as the button's tag.
 */
package com.ixbelor.shanshanpendi.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.view.CustomTextView;

public class CourseAdapter extends BaseListAdapter<CourseInfo>{
	View.OnClickListener mOnClickListener;

    /**
     * Device width in dp, read once when the adapter is built. Height is 9/16 of it using integer
     * division, so a width of 360 gives 22 * 9 = 198, and a width of 375 gives 23 * 9 = 207 rather
     * than 210.
     */
    int width = AppUtil.getDeviceWidthDP(VallaLixApplication.getInstance().getApplicationContext());
    int height = ((width / 16) * 9);


    public CourseAdapter(Context ctx, View.OnClickListener onClickListener) {
		super(ctx);
		mOnClickListener = onClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_course, null);
			holder = new Holder();
			holder.ivbanner = (ImageView) convertView.findViewById(R.id.iv_banner);
			holder.tvname = (CustomTextView) convertView.findViewById(R.id.tv_name);
			holder.btnaction = (Button) convertView.findViewById(R.id.btn_action);
			holder.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvcredit = (TextView) convertView.findViewById(R.id.tv_credit);
			holder.tvclasshour = (TextView) convertView.findViewById(R.id.tv_class_hour);
			holder.viewDiver = convertView.findViewById(R.id.view_diver);

			// Attached only when the row is first inflated; one listener serves every course
			// because each bind replaces the button's tag.
			holder.btnaction.setOnClickListener(mOnClickListener);


			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		CourseInfo courseInfo = getItem(position);
		if(courseInfo != null){
			holder.btnaction.setTag(courseInfo);
			// Re-enabled on each bind so a recycled button does not keep a disabled state left
			// from another course.
			holder.btnaction.setEnabled(true);
			if(!TextUtils.isEmpty(courseInfo.getBannerUrl())){
				// The banner is requested at the 16:9 size converted to pixels; a failed load
				// shows ic_img_load_bg, while an empty URL shows ic_launcher instead.
				Glide.with(mContext)
				.load(AppUtil.changeUrl(courseInfo.getBannerUrl()))
				.override(AppUtil.dip2px(mContext, width), AppUtil.dip2px(mContext, height))
				.error(R.mipmap.ic_img_load_bg)
				.into(holder.ivbanner);
			}else{
				holder.ivbanner.setImageResource(R.mipmap.ic_launcher);
			}
			holder.tvname.setText(courseInfo.getCourseName());
			String date;
			courseInfo.getEtime().indexOf("日");
			try {
				// A start time without 年 is shown as it is; otherwise its first five characters
				// are cut off before the weekday is appended in brackets. Any exception in this
				// block, such as a null start time, falls back to the raw start time with no
				// weekday.
				if(courseInfo.getStartTime().indexOf("年") == -1){
					date = courseInfo.getStartTime();
				}else{
					date = courseInfo.getStartTime().substring(5, courseInfo.getStartTime().length());
				}


				date += "(" + courseInfo.getDayOfWeekCn() + ")";
				holder.tvtime.setText(date);
			} catch (Exception e) {
				holder.tvtime.setText(courseInfo.getStartTime());
			}
			holder.tvclasshour.setText("讲师：" + courseInfo.getTeacher().getRealname());
			holder.tvcredit.setText(courseInfo.getTeacher().getProfessionalTitle());

			// When getIsteacher() returns 0, active or live courses show 开始讲座. Otherwise, a user
			// who has applied sees 取消报名 while active and 开始听讲 while live, and a user who has not
			// applied sees 报名听讲 for either status. Every other status shows 已结束.
			if(courseInfo.getIsteacher() == 0){
				if(courseInfo.getRecordstatus().equals("active") || courseInfo.getRecordstatus().equals("live")){
					holder.btnaction.setText("开始讲座");
					holder.btnaction.setBackgroundResource(R.drawable.img_btn_start);
				}else{
					holder.btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
					holder.btnaction.setText("已结束");
				}
			}else{
				if(courseInfo.getApplyStatus() > 0){//已经报名
					if(courseInfo.getRecordstatus().equals("active")){
						holder.btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
						holder.btnaction.setText("取消报名");
					}else if(courseInfo.getRecordstatus().equals("live")){
						holder.btnaction.setBackgroundResource(R.drawable.img_btn_start);//正在直播
						holder.btnaction.setText("开始听讲");
					}else{
						holder.btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
						holder.btnaction.setText("已结束");
					}
				}else{//没有报名的
					if(courseInfo.getRecordstatus().equals("active") || courseInfo.getRecordstatus().equals("live")){
						holder.btnaction.setBackgroundResource(R.drawable.img_btn_apply);
						holder.btnaction.setText("报名听讲");
					}else{
						holder.btnaction.setText("已结束");
						holder.btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
					}
				}
			}

		}
		
		// The divider is hidden only under the last row, and visibility is set both ways because
		// rows are recycled.
		if(position == getCount() - 1){
			holder.viewDiver.setVisibility(View.GONE);
		}else{
			holder.viewDiver.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	static class Holder{
		ImageView ivbanner;
		CustomTextView tvname;
		Button btnaction;
		TextView tvtime;
		TextView tvcredit;
		TextView tvclasshour;
		TextView tvmaxcount;
		View viewDiver;
	}
}
