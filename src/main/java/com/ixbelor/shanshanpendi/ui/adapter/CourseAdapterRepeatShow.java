/*
 * Builds a course list in two layouts. The first two positions use a large live-style card with a
 * full-width banner 9/16 of the device width tall, the lecturer's title and the studio name. Every
 * later position uses the compact row with a 120 by 70 dp banner. Each call inflates a fresh view
 * chosen by position and ignores convertView, so a recycled view of the other layout is never
 * reused. Both layouts share one holder class, and each fills only the fields it has.
 */
package com.ixbelor.shanshanpendi.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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

public class CourseAdapterRepeatShow extends BaseListAdapter<CourseInfo>{
	View.OnClickListener mOnClickListener;

    int width = AppUtil.getDeviceWidthDP(VallaLixApplication.getInstance().getApplicationContext());
    /**
     * 9/16 of the width in dp with integer division; a 360 dp wide device gives 22 * 9 = 198 dp
     * for the large banners.
     */
    int height = ((width / 16) * 9);

	public CourseAdapterRepeatShow(Context ctx, View.OnClickListener onClickListener) {
		super(ctx);
		mOnClickListener = onClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();

		View inflate;
		// The first two rows use the large live layout
		if (position == 0 || position == 1){

			inflate = mInflater.inflate(R.layout.item_course_live, null);
			holder.ivbanner = (ImageView) inflate.findViewById(R.id.iv_banner);
			holder.tvname = (CustomTextView) inflate.findViewById(R.id.tv_name);
			holder.tvtime = (TextView) inflate.findViewById(R.id.tv_time);
			holder.tvcredit = (TextView) inflate.findViewById(R.id.tv_credit);
			holder.tvclasshour = (TextView) inflate.findViewById(R.id.tv_class_hour);
			holder.viewDiver = inflate.findViewById(R.id.view_diver);
			holder.img_money = (ImageView) inflate.findViewById(R.id.img_money);
			holder.tv_money = (ImageView) inflate.findViewById(R.id.tv_money);
			holder.ll_monry = (LinearLayout) inflate.findViewById(R.id.ll_monry);
			holder.tv_play_num = (TextView) inflate.findViewById(R.id.tv_play_num);

			// Fixes the large banner's height at the 16:9 value converted to pixels, with the
			// width filling the row, before any image arrives.
			FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtil.dip2px(mContext, height));
			holder.ivbanner.setLayoutParams(linearParams); //使设置好的布局参数应用到控件

			inflate.setTag(holder);
		}else {
			inflate = mInflater.inflate(R.layout.item_course_repeat, null);
			holder.ivbanner = (ImageView) inflate.findViewById(R.id.iv_banner);
			holder.tvname = (TextView) inflate.findViewById(R.id.tv_name);
			holder.cnname = (TextView) inflate.findViewById(R.id.text_cnname);
			holder.hname = (TextView) inflate.findViewById(R.id.text_hname);
			holder.viewDiver = inflate.findViewById(R.id.view_diver);
			holder.img_money = (ImageView) inflate.findViewById(R.id.img_money);
			holder.tv_money = (ImageView) inflate.findViewById(R.id.tv_money);
			holder.ll_monry = (LinearLayout) inflate.findViewById(R.id.ll_monry);

			inflate.setTag(holder);
		}

		Holder viewHolder = (Holder) inflate.getTag();
		CourseInfo item = getItem(position);
		if (item != null){
			// This position test must match the one above, since each branch reads holder fields
			// that only its own layout filled.
			if (position == 0 || position == 1){

				if(!TextUtils.isEmpty(item.getBannerUrl())){
					// Large banners fall back to ic_course_list when loading fails, but show
					// ic_course_list_min when the URL is empty.
					Glide.with(mContext)
							.load(AppUtil.changeUrl(item.getBannerUrl()))
							.override(AppUtil.dip2px(mContext, width), AppUtil.dip2px(mContext, height))
							.error(R.mipmap.ic_course_list)
							.into(viewHolder.ivbanner);
				}else{
					viewHolder.ivbanner.setImageResource(R.mipmap.ic_course_list_min);
				}
				viewHolder.tvname.setText(item.getCourseName());
				// In the large card the time field shows the studio name.
				viewHolder.tvtime.setText(item.getStudioname());
				viewHolder.tvclasshour.setText("讲师：" + item.getTeacher().getRealname());
				viewHolder.tvcredit.setText(item.getTeacher().getProfessionalTitle());

				// "true" shows tv_money, any other string shows img_money, and null hides
				// ll_monry. Because every call inflates a fresh view, nothing hidden here carries
				// over to another row.
				if (item.getIsfreelecture() != null){
					if (item.getIsfreelecture().equals("true")){
						viewHolder.img_money.setVisibility(View.GONE);
						viewHolder.tv_money.setVisibility(View.VISIBLE);
					}else {
						viewHolder.tv_money.setVisibility(View.GONE);
						viewHolder.img_money.setVisibility(View.VISIBLE);

					}
				}else {
					viewHolder.ll_monry.setVisibility(View.GONE);
				}

			}else {

				if(!TextUtils.isEmpty(item.getBannerUrl())){
					Glide.with(mContext)
							.load(AppUtil.changeUrl(item.getBannerUrl()))
							.override(AppUtil.dip2px(mContext,120), AppUtil.dip2px(mContext,70))
							.error(R.mipmap.ic_course_list_min)
							.into(viewHolder.ivbanner);
				}else{
					viewHolder.ivbanner.setImageResource(R.mipmap.ic_course_list_min);
				}
				viewHolder.tvname.setText(item.getCourseName());
				viewHolder.cnname.setText(item.getTeacher().getRealname());
				viewHolder.hname.setText(item.getStudioname());

				if (item.getIsfreelecture() != null){
					if (item.getIsfreelecture().equals("true")){
						viewHolder.img_money.setVisibility(View.GONE);
						viewHolder.tv_money.setVisibility(View.VISIBLE);
					}else {
						viewHolder.tv_money.setVisibility(View.GONE);
						viewHolder.img_money.setVisibility(View.VISIBLE);

					}
				}else {
					viewHolder.ll_monry.setVisibility(View.GONE);
				}

			}
		}
		
		// Only the last row drops its divider, whichever layout it uses.
		if(position == getCount() - 1){
			viewHolder.viewDiver.setVisibility(View.GONE);
		}else{
			viewHolder.viewDiver.setVisibility(View.VISIBLE);
		}
		return inflate;
	}
	
	static class Holder{
		ImageView ivbanner;
		TextView tvname;
		TextView tvtime;
		TextView tvcredit;
		TextView tvclasshour;
		Button btnaction;
		public TextView tv_play_num;
		TextView cnname;
		TextView hname;
		ImageView img_money;
		ImageView tv_money;

		LinearLayout ll_monry;

		View viewDiver;

	}
}
