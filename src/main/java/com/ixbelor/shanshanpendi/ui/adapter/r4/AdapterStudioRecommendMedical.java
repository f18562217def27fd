/*
 * Binds recommended studios into list rows: logo, name, service count, follow button, a
 * verification badge, a deposit badge, the rating and a studio-nature badge. getView inflates and
 * caches views in a Holder only for a new row and reuses the holder from a recycled one. Every
 * badge's visibility is set on each bind, so recycled rows never keep another studio's state. The
 * caller's listener handles only the follow button, and it gets the StudioModule from the button's
 * tag.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r4;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.StudioModule;

public class AdapterStudioRecommendMedical extends BaseListAdapter<StudioModule> {

	OnClickListener onClickListener;
	public AdapterStudioRecommendMedical(Context context, OnClickListener onClickListener) {
		super(context);
		this.onClickListener=onClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A Holder is made only when a new row is inflated; a recycled row gives back the one
		// saved in its tag.
		Holder holder = null;
		View view = null;
		if(convertView == null){
			holder = new Holder();
			view = mInflater.inflate(R.layout.item_studio_recommend, null);

			holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.tv_top = (TextView) view.findViewById(R.id.tv_top);
			holder.tv_middle = (TextView) view.findViewById(R.id.tv_middle);//服务
			holder.tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);

			holder.txt_do_favorite = (TextView) view.findViewById(R.id.txt_do_favorite);//关注

			holder.iv_isQualification = (ImageView) view.findViewById(R.id.iv_isQualification);
			holder.iv_isQualification_person = (ImageView) view.findViewById(R.id.iv_isQualification_person);
			holder.iv_isDeposit = (ImageView) view.findViewById(R.id.iv_isDeposit);//是否缴保证金
			holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);//总体评分

			holder.tv_studio_nature = (ImageView) view.findViewById(R.id.tv_studio_nature);//机构
			holder.img_studio_nature = (ImageView) view.findViewById(R.id.img_studio_nature);//个人

			view.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
			view=convertView;
		}
		StudioModule studioModule = getItem(position);
		// An empty or null logo falls back to the default studio image; without this, a recycled
		// row would keep the previous studio's logo.
		if(!TextUtils.isEmpty(studioModule.getLogo())){
			BaseGlide.image(mContext, holder.iv_icon, studioModule.getLogo(),true,140, 140,R.drawable.img_studio_default);
		}else{
			holder.iv_icon.setImageResource(R.drawable.img_studio_default);
		}
		holder.tv_top.setText(studioModule.getName());
		// A null service total is shown as 0.
		holder.tv_middle.setText(studioModule.getServicetotal()==null?"家康服务数  "+"0":"家康服务数  "+studioModule.getServicetotal());
		// The bottom line is always cleared, so old text from a recycled row never shows.
		holder.tv_bottom.setText("");
		// A null or "0" favorite value counts as not followed, and only then is the button tagged
		// with the studio and given the click listener; any other value shows the followed label
		// and turns off clicks.
		if(studioModule.getIsFavorite()==null||studioModule.getIsFavorite().equals("0")){
			holder.txt_do_favorite.setText("关  注");
			holder.txt_do_favorite.setTag(studioModule);
			holder.txt_do_favorite.setOnClickListener(onClickListener);
		}else{
			holder.txt_do_favorite.setText("已关注");
			holder.txt_do_favorite.setClickable(false);
		}
		// Only the exact string "true" counts as verified. For a verified studio, "organization"
		// shows iv_isQualification_person and "personal" shows iv_isQualification; every other
		// case hides both badges.
		if(studioModule.getStudioverified()==null){
			holder.iv_isQualification.setVisibility(View.GONE);
			holder.iv_isQualification_person.setVisibility(View.GONE);
		}else if(studioModule.getStudioverified().equals("true")){
			if(studioModule.getStudionature() == null){
				holder.iv_isQualification.setVisibility(View.GONE);
				holder.iv_isQualification_person.setVisibility(View.GONE);
			}else if (studioModule.getStudionature().equals("organization")){
				holder.iv_isQualification.setVisibility(View.GONE);
				holder.iv_isQualification_person.setVisibility(View.VISIBLE);
			}else if (studioModule.getStudionature().equals("personal")){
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

        // With a paid deposit present, depositamt must also be numeric text; for example, paid
        // "500" and required "300" shows the badge, while "200" against "300" hides it.
        if(studioModule.getStudiopaiddeposit()==null){//studiopaiddeposit  已交保证金  depositamt 所需保证金
			holder.iv_isDeposit.setVisibility(View.GONE);
		}else if(Double.parseDouble(studioModule.getStudiopaiddeposit()) >= Double.parseDouble(studioModule.getDepositamt())){
			holder.iv_isDeposit.setVisibility(View.VISIBLE);//有保证金
		}else{
			holder.iv_isDeposit.setVisibility(View.GONE);
		}

		// The score is parsed as a float, and a missing score sets the rating to 0.
		if(studioModule.getStudioratescore()!=null){//总评分
			holder.ratingBar.setRating(Float.parseFloat(studioModule.getStudioratescore()));
		}else{
			holder.ratingBar.setRating(0);
		}

		// A null nature hides both nature badges.
		if(studioModule.getStudionature()!=null){
			// "organization" shows tv_studio_nature and "personal" shows img_studio_nature; any
			// other value hides both.
			if(studioModule.getStudionature().equals("organization")){
				holder.tv_studio_nature.setVisibility(View.VISIBLE);
				holder.img_studio_nature.setVisibility(View.GONE);
			}else if(studioModule.getStudionature().equals("personal")){
				holder.tv_studio_nature.setVisibility(View.GONE);
				holder.img_studio_nature.setVisibility(View.VISIBLE);
			}else{
				holder.img_studio_nature.setVisibility(View.GONE);
				holder.tv_studio_nature.setVisibility(View.GONE);
			}
		}else{
			holder.img_studio_nature.setVisibility(View.GONE);
			holder.tv_studio_nature.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Cached child views of one row, stored as the row's tag so that a recycled row is bound
	 * without lookups.
	 */
	static class Holder{
		ImageView iv_icon;
		TextView tv_top;
		TextView tv_middle;
		TextView tv_bottom;
		TextView txt_do_favorite;
		ImageView iv_isQualification;
		ImageView iv_isQualification_person;
		ImageView iv_isDeposit;
		RatingBar ratingBar;
		ImageView tv_studio_nature;//机构
		ImageView img_studio_nature;//个人
	}
}
