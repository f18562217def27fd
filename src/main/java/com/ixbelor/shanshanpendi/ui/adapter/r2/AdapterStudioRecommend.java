/*
 * Renders recommended studios with logo, name, service count, a follow button, verification and
 * deposit badges, a star rating and a nature icon. Every view is looked up once per inflated row
 * and cached in a Holder kept on the row's tag. Each getView call then resets every badge's
 * visibility explicitly, so a recycled row never shows the previous studio's state. The follow
 * button passes the whole StudioModule as its tag to the shared listener.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.StudioModule;

public class AdapterStudioRecommend extends BaseListAdapter<StudioModule> {
	private View.OnClickListener onClickListener;
	/**
	 * A type of 0 forces the follow button visible; any other value leaves its visibility
	 * untouched here.
	 */
	private int type;
	
	public AdapterStudioRecommend(Context context, View.OnClickListener onClickListener,int type) {
		super(context);
		this.type = type;
		this.onClickListener = onClickListener;
	}
	/**
	 * Leaves type at its default of 0, so rows built this way show the follow button.
	 */
	public AdapterStudioRecommend(Context context, View.OnClickListener onClickListener) {
		super(context);
		this.onClickListener = onClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();

			convertView = mInflater.inflate(R.layout.item_studio_recommend, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
			holder.tv_middle = (TextView) convertView.findViewById(R.id.tv_middle);
			holder.tv_bottom = (TextView) convertView.findViewById(R.id.tv_bottom);
			holder.txt_do_favorite = (TextView) convertView.findViewById(R.id.txt_do_favorite);
			holder.iv_isQualification = (ImageView)convertView.findViewById(R.id.iv_isQualification);
			holder.iv_isQualification_person = (ImageView)convertView.findViewById(R.id.iv_isQualification_person);
			holder.iv_isDeposit = (ImageView)convertView.findViewById(R.id.iv_isDeposit);
			holder.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingBar);
			holder.tv_studio_nature = (ImageView)convertView.findViewById(R.id.tv_studio_nature);
			holder.img_studio_nature = (ImageView)convertView.findViewById(R.id.img_studio_nature);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		StudioModule item = getItem(position);
		// An empty or null logo goes straight to the default image, which is also the placeholder
		// passed to the image loader.
		if (!TextUtils.isEmpty(item.getLogo())) {
			BaseGlide.image(mContext,holder.iv_icon,item.getLogo(),true,140,140, R.drawable.img_studio_default);

		}else {
			holder.iv_icon.setImageResource(R.drawable.img_studio_default);
		}
		holder.tv_top.setText(item.getName());
		// A null service total is shown as 0.
		holder.tv_middle.setText(item.getServicetotal()==null?"家康服务数  0":"家康服务数  "+item.getServicetotal());
		// Cleared on every bind so that a recycled row does not keep old text.
		holder.tv_bottom.setText("");
		if(type==0){
			holder.txt_do_favorite.setVisibility(View.VISIBLE);
		}
		// A studio counts as not followed when the flag is null or "0". Setting a click listener
		// also makes the view clickable again, which undoes setClickable(false) left by an earlier
		// followed studio on a reused row.
		if(item.getIsFavorite()==null||item.getIsFavorite().equals("0")){
			holder.txt_do_favorite.setText("关  注");
			holder.txt_do_favorite.setTag(item);
			holder.txt_do_favorite.setOnClickListener(onClickListener);
		}else{
			holder.txt_do_favorite.setText("已关注");
			holder.txt_do_favorite.setClickable(false);
		}
		if(item.getStudioverified()==null){
			holder.iv_isQualification.setVisibility(View.GONE);
			holder.iv_isQualification_person.setVisibility(View.GONE);
		}else{
			// For verified studios, "organization" shows iv_isQualification_person and "personal"
			// shows iv_isQualification. Any other nature hides both.
			if(item.getStudioverified().equals("true")){
				if(item.getStudionature()==null){
					holder.iv_isQualification.setVisibility(View.GONE);
					holder.iv_isQualification_person.setVisibility(View.GONE);
				}else if(item.getStudionature().equals("organization")){
					holder.iv_isQualification.setVisibility(View.GONE);
					holder.iv_isQualification_person.setVisibility(View.VISIBLE);
				}else if(item.getStudionature().equals("personal")){
					holder.iv_isQualification.setVisibility(View.VISIBLE);
					holder.iv_isQualification_person.setVisibility(View.GONE);
				}else{
					holder.iv_isQualification.setVisibility(View.GONE);
					holder.iv_isQualification_person.setVisibility(View.GONE);
				}
			}else{
				holder.iv_isQualification.setVisibility(View.GONE);
				holder.iv_isQualification_person.setVisibility(View.GONE);
			}
		}
		// The deposit badge shows when the paid deposit is at least the required amount, e.g. 500
		// paid against 500 required. Both strings go through Double.parseDouble, so a null
		// depositamt or a non-numeric value throws.
		if(item.getStudiopaiddeposit()==null){
			holder.iv_isDeposit.setVisibility(View.GONE);
		}else if(Double.parseDouble(item.getStudiopaiddeposit())>=Double.parseDouble(item.getDepositamt())){
			holder.iv_isDeposit.setVisibility(View.VISIBLE);
		}else{
			holder.iv_isDeposit.setVisibility(View.GONE);
		}
		// Without a score the rating is reset to 0.
		if(item.getStudioratescore()!=null){
			// The score string is parsed as a float; a non-numeric value throws
			// NumberFormatException.
			holder.ratingBar.setRating(Float.parseFloat(item.getStudioratescore()));
		}else{
			holder.ratingBar.setRating(0);
		}
		// The nature icon depends on studionature alone, without verification: organization shows
		// tv_studio_nature, personal shows img_studio_nature, and null or any other value hides
		// both.
		if(item.getStudionature()==null){
			holder.img_studio_nature.setVisibility(View.GONE);
			holder.tv_studio_nature.setVisibility(View.GONE);
		}else if(item.getStudionature().equals("organization")){
			holder.tv_studio_nature.setVisibility(View.VISIBLE);
			holder.img_studio_nature.setVisibility(View.GONE);
		}else if(item.getStudionature().equals("personal")){
			holder.tv_studio_nature.setVisibility(View.GONE);
			holder.img_studio_nature.setVisibility(View.VISIBLE);
		}else{
			holder.img_studio_nature.setVisibility(View.GONE);
			holder.tv_studio_nature.setVisibility(View.GONE);
		}
		return convertView;
	}




	/**
	 * Caches the row's child views on the row's tag so recycled rows skip findViewById.
	 */
	static class Holder {
		ImageView iv_icon;
		TextView tv_top;
		TextView tv_middle;
		TextView tv_bottom;
		TextView txt_do_favorite;
		ImageView iv_isQualification;
		ImageView iv_isQualification_person;
		ImageView iv_isDeposit;
		RatingBar ratingBar;
		ImageView tv_studio_nature;
		ImageView img_studio_nature;
	}
	
}
