/*
 * Binds course records to compact rows with a small banner, course name, lecturer name, studio
 * name, a price indicator and a divider. Every call inflates a fresh row and ignores convertView,
 * so no visibility or image state carries over from another position.
 */
package com.ixbelor.shanshanpendi.ui.adapter;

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

public class CourseAdapterRepeat extends BaseListAdapter<CourseInfo>{
	View.OnClickListener mOnClickListener;

    int width = AppUtil.getDeviceWidthDP(VallaLixApplication.getInstance().getApplicationContext());
    int height = ((width / 16) * 9);

	public CourseAdapterRepeat(Context ctx, View.OnClickListener onClickListener) {
		super(ctx);
		mOnClickListener = onClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is filled from the freshly inflated view and then read back from its tag,
		// which returns this same object.
		Holder holder = new Holder();

		View inflate;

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

		Holder viewHolder = (Holder) inflate.getTag();
		CourseInfo item = getItem(position);
		if (item != null){
			// Banners are requested at 120 by 70 dp; an empty URL and a failed load both show the
			// same small placeholder.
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
			// The teacher is read from every non-null course, so each CourseInfo passed here must
			// carry one.
			viewHolder.cnname.setText(item.getTeacher().getRealname());
			viewHolder.hname.setText(item.getStudioname());

			// The string "true" shows tv_money and hides img_money, any other string does the
			// reverse, and null hides the whole ll_monry container.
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
		
		// Only the last row drops its divider.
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
