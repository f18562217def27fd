/*
 * Shows a mixed search result list in a RecyclerView: section header Maps followed by studios,
 * lectures, community topics and service products. getItemViewType maps each element's runtime
 * class to a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * picks the bind method by the same class test. Every holder registers this adapter as its row
 * click listener, and each bind method stores either the item or a section type Integer as the row
 * tag. onClick reads that tag back to choose which screen to open.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r2;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.bbs.module.ModuleTopic;
import com.ixbelor.shanshanpendi.bbs.ui.activity.ActivityTopicDetail;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.ui.activity.CourseDetailReplayActivity;
import com.ixbelor.shanshanpendi.ui.activity.MainActivity;
import com.ixbelor.shanshanpendi.ui.activity.SearchStudioActivity;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityStudioInfo;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivitySearchMedical;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityStudioMedicalList;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.ixbelor.framework.utils.LogUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SreachResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	/**
	 * These public values serve as view types, as the keys of header Maps and as the Integer tags
	 * that onClick maps to section screens.
	 */
	public static final int WORKOOM_ITEM =1;
	public static final int JIANGZUO_ITEM =4;
	public static final int SERVICE_ITEM =5;
	public static final int SHE_QU_ITEM =3;


	/**
	 * The header type uses 2, a value none of the four section constants take, so header rows
	 * never share a view type with item rows.
	 */
	private static final int TITLE_ITEM = 2;
	private final LayoutInflater mLayoutInflater;
	private final Context mContext;
	/**
	 * The caller's list is kept as passed, not copied, so changes made to it by the caller show up
	 * in the positions and counts used here.
	 */
	private final List<Object> mDataList;

	int width = AppUtil.getDeviceWidthDP(VallaLixApplication.getInstance().getApplicationContext());
	/**
	 * Integer division truncates before the multiply. A width of 360 gives 360 / 16 = 22, then 22
	 * * 9 = 198.
	 */
	int height = width / 16 * 9;


	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when items move.
		return position;
	}

	public SreachResultAdapter(Context mContext, List<Object> data) {
		this.mContext = mContext;
		this.mDataList = data;
		mLayoutInflater = LayoutInflater.from(mContext);

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == WORKOOM_ITEM) {
			return new WorkItemHolder(mLayoutInflater.inflate(R.layout.item_studio_fragment_main, parent, false));
		} else if (viewType == TITLE_ITEM) {
			return new TitleItemHolder(mLayoutInflater.inflate(R.layout.item_recylist_head, parent, false));
		}else if (viewType == SHE_QU_ITEM){
			return  new ShequItemHolder(mLayoutInflater.inflate(R.layout.item_bbs_social, parent, false));
		}else if (viewType ==JIANGZUO_ITEM){
			return  new JiangZuoItemHolder(mLayoutInflater.inflate(R.layout.item_course2, parent, false));
		}else if (viewType ==SERVICE_ITEM){
			return  new ServiceItemHolder(mLayoutInflater.inflate(R.layout.item_medical_fragment_main, parent, false));
		}else {
			return new WorkItemHolder(mLayoutInflater.inflate(R.layout.item_studio_fragment_main, parent, false));
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// The class tests here must match those in getItemViewType, or the holder cast throws
		// ClassCastException. An element of any other class leaves its row unbound.
		Object object = mDataList.get(position);
		if (object instanceof Map) {
			bindTitleItem(object, (TitleItemHolder) holder, (Map) object);
		} else if (object instanceof CourseInfo) {
			bindJiangZuoItem(object, (JiangZuoItemHolder) holder);
		}else if (object instanceof ModuleTopic) {
			bindBBSItem(object, (ShequItemHolder) holder);
		} else if (object instanceof StudioInfo) {
			bindWorkItem(object, (WorkItemHolder) holder);
		}else if (object instanceof ShopProductModule) {
			bindServiceItem(object, (ServiceItemHolder) holder);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is typed as a header whatever it holds, so the first element must be a header
		// Map for the TitleItemHolder cast to succeed.
		if (position == 0) {
			return TITLE_ITEM;
		}
		Object object = mDataList.get(position);
		if (object instanceof Map) {
			return TITLE_ITEM;
		}  else if (object instanceof CourseInfo) {
			return JIANGZUO_ITEM;
		}else if (object instanceof ModuleTopic) {
			return SHE_QU_ITEM;
		} else if (object instanceof StudioInfo) {
			return WORKOOM_ITEM;
		}else if (object instanceof ShopProductModule) {
			return SERVICE_ITEM;
		}
		// Unmatched classes get the header type, and onBindViewHolder then binds nothing for them.
		return TITLE_ITEM;
	}



	@Override
	public int getItemCount() {
		return mDataList.size();
	}

	/**
	 * Studio row. Its views are looked up once, and a click on the row reaches this adapter's
	 * onClick with the StudioInfo tag.
	 */
	public class WorkItemHolder extends RecyclerView.ViewHolder {

		ImageView iv_icon;
		TextView tv_top;
		TextView tv_middle;
		TextView tv_bottom;
		ImageView  tv_studio_nature;
		ImageView 	img_studio_nature;
		RatingBar ratingBar;
		ImageView iv_isQualification;
		ImageView iv_isQualification_person;
		ImageView iv_isDeposit;

		public WorkItemHolder(View itemView) {
			super(itemView);

			iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);

			tv_top = (TextView) itemView.findViewById(R.id.tv_top);

			tv_middle = (TextView) itemView.findViewById(R.id.tv_middle);

			tv_bottom = (TextView) itemView.findViewById(R.id.tv_bottom);

			 tv_studio_nature = (ImageView) itemView.findViewById(R.id.tv_studio_nature);
			 img_studio_nature = (ImageView) itemView.findViewById(R.id.img_studio_nature);

			iv_isQualification = (ImageView) itemView.findViewById(R.id.iv_isQualification);

			iv_isQualification_person = (ImageView) itemView.findViewById(R.id.iv_isQualification_person);

			iv_isDeposit = (ImageView) itemView.findViewById(R.id.iv_isDeposit);

			ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);

			itemView.setOnClickListener(SreachResultAdapter.this);

		}
	}

	/**
	 * Section header row. Its tag is the section type Integer, which onClick turns into a section
	 * screen.
	 */
	public class TitleItemHolder extends RecyclerView.ViewHolder {

		TextView tv_typename;

		public TitleItemHolder(View itemView) {
			super(itemView);
			tv_typename = (TextView) itemView.findViewById(R.id.tv_typename);
			itemView.setOnClickListener(SreachResultAdapter.this);

		}
	}

	public class ShequItemHolder extends RecyclerView.ViewHolder {
		public CircleImageView civ_head;
		public TextView txt_name;
		public TextView txt_title;
		public TextView txt_date;
		public TextView txt_base;
		public ImageView topicfigure;

		public TextView txt_time;
		public TextView txt_good;
		public TextView txt_broadname;
		public TextView txt_replay;
		public ImageView image_social_good;
		public ImageView image_social_reply;

		public ShequItemHolder(View itemView) {
			super(itemView);
			civ_head = (CircleImageView) itemView.findViewById(R.id.civ_head);
			txt_name = (TextView) itemView.findViewById(R.id.txt_name);
			txt_title = (TextView) itemView.findViewById(R.id.txt_title);
			txt_date = (TextView) itemView.findViewById(R.id.txt_date);
			txt_base = (TextView) itemView.findViewById(R.id.txt_base);
			topicfigure = (ImageView) itemView.findViewById(R.id.topicfigure);
			txt_time = (TextView) itemView.findViewById(R.id.txt_time);
			txt_good = (TextView) itemView.findViewById(R.id.txt_good);
			txt_broadname = (TextView) itemView.findViewById(R.id.txt_broadname);
			txt_replay = (TextView) itemView.findViewById(R.id.txt_replaycontent);
			image_social_good = (ImageView) itemView.findViewById(R.id.image_social_good);
			image_social_reply = (ImageView) itemView.findViewById(R.id.image_social_reply);
			// The upvote divider is hidden once at creation, so it stays hidden for every
			// community row bound to this holder.
			itemView.findViewById(R.id.div_good_s).setVisibility(View.GONE);
			itemView.setOnClickListener(SreachResultAdapter.this);

		}
	}

	/**
	 * Lecture row. Only the fields assigned in this constructor are bound by bindJiangZuoItem.
	 */
	private class JiangZuoItemHolder extends RecyclerView.ViewHolder {

		ImageView ivbanner;
		TextView tvname;
		TextView tvtime;
		TextView cnname;
		TextView hname;
		TextView tvcredit;
		TextView tvmaxcount;
		TextView tvclasshour;

		Button btnaction;
		ImageView tv_money;
		ImageView img_money;
		View viewDiver;

		public JiangZuoItemHolder(View itemView) {
			super(itemView);

			ivbanner = (ImageView) itemView.findViewById(R.id.iv_banner);

			tvname = (TextView) itemView.findViewById(R.id.tv_name);

			btnaction = (Button) itemView.findViewById(R.id.btn_action);

			cnname = (TextView) itemView.findViewById(R.id.text_cnname);

			hname = (TextView) itemView.findViewById(R.id.text_hname);

			 img_money = (ImageView) itemView.findViewById(R.id.img_money);
			tv_money = (ImageView) itemView.findViewById(R.id.tv_money);

			viewDiver = itemView.findViewById(R.id.view_diver);

			itemView.setOnClickListener(SreachResultAdapter.this);
		}
	}

	/**
	 * Service product row. A click on it carries the ShopProductModule tag to onClick.
	 */
	private class ServiceItemHolder extends RecyclerView.ViewHolder{

		public ImageView iv_icon;

		public TextView tv_medical_name;
		public TextView tv_medical_price;
		public TextView tv_medical_studio;
		public FrameLayout frame_box;

		public ServiceItemHolder(View itemView) {
			super(itemView);
			iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);

			tv_medical_name = (TextView) itemView.findViewById(R.id.tv_medical_name);
			tv_medical_price = (TextView) itemView.findViewById(R.id.tv_medical_price);
			tv_medical_studio = (TextView) itemView.findViewById(R.id.tv_medical_studio);
			frame_box = (FrameLayout) itemView.findViewById(R.id.frame_box);

			itemView.setOnClickListener(SreachResultAdapter.this);
		}
	}

	/**
	 * Reads only the first key of the map, which must be a section type mapped to its result
	 * count. For example, {4: 12} yields the lecture label followed by "(12)". A key matching none
	 * of the four types leaves an empty label, and an empty map throws
	 * ArrayIndexOutOfBoundsException.
	 */
	void bindTitleItem(Object object, TitleItemHolder titleItemHolder, Map<Integer, Integer> map) {
		// The Integer key becomes the row tag, so a header click routes by section type.
		titleItemHolder.itemView.setTag(map.keySet().toArray()[0]);
		String text = "";
		Integer taype = (Integer) map.keySet().toArray()[0];
		if (taype.intValue() == WORKOOM_ITEM) {
			text = "工作室(" + String.valueOf(map.get(WORKOOM_ITEM)) + ")";
		}  else if (taype.intValue() == SHE_QU_ITEM) {
			text = "社区(" + String.valueOf(map.get(SHE_QU_ITEM)) + ")";
		} else if (taype.intValue() == JIANGZUO_ITEM) {
			text = "讲座(" + String.valueOf(map.get(JIANGZUO_ITEM)) + ")";
		}else if (taype.intValue() == SERVICE_ITEM) {
			text = "服务(" + String.valueOf(map.get(SERVICE_ITEM)) + ")";
		}


		titleItemHolder.tv_typename.setText(text);
	}

	void bindBBSItem(Object object, ShequItemHolder holder) {
		ModuleTopic topic = (ModuleTopic) object;
		holder.itemView.setTag(topic);
		// When the nickname is empty, the creator's name is shown instead.
		holder.txt_name.setText(TextUtils.isEmpty(topic.getNickname()) ? topic.getCreatebyname() : topic.getNickname());
		holder.txt_title.setText(TextUtils.isEmpty(topic.getPersign()) ? "" : topic.getPersign());
		holder.txt_title.setVisibility(TextUtils.isEmpty(topic.getPersign()) ? View.GONE : View.VISIBLE);
		// A creation time in yyyy-MM-dd HH:mm:ss form is parsed and shown as the date only, in
		// yyyy-MM-dd.
		Date mTime = DateUtil.parseStringToDate(topic.getCreatedate(), "yyyy-MM-dd HH:mm:ss");
		holder.txt_date.setText(DateUtil.formatDate(mTime, "yyyy-MM-dd"));
		if (TextUtils.isEmpty(topic.getContent())) {
			holder.txt_base.setVisibility(View.GONE);
		} else {
			holder.txt_base.setVisibility(View.VISIBLE);
			holder.txt_base.setText(topic.getContent());
		}



		holder.txt_time.setText(TextUtils.isEmpty(topic.getTimeago()) ? "" : topic.getTimeago());
		holder.txt_broadname.setText(TextUtils.isEmpty(topic.getBoardname()) ? "" : topic.getBoardname());
		// Empty upvote and reply counts show "0" rather than a blank.
		holder.txt_good.setText(TextUtils.isEmpty(topic.getUpvotecount()) ? "0" : topic.getUpvotecount());
		holder.txt_replay.setText(TextUtils.isEmpty(topic.getReplycount()) ? "0" : topic.getReplycount());
		if (!TextUtils.isEmpty(topic.getTopicfigures())) {
			// a JSON array of objects: the first one's url is shown (an empty list or no url: no picture)
			try {
				String picurl = new JSONArray(topic.getTopicfigures()).getJSONObject(0).optString("url");
				holder.topicfigure.setVisibility(TextUtils.isEmpty(picurl) ? View.GONE : View.VISIBLE);
				BaseGlide.image(mContext, holder.topicfigure, picurl, R.mipmap.ic_no_pic);
			} catch (JSONException e) {
				holder.topicfigure.setVisibility(View.GONE);
			}
		} else {
			holder.topicfigure.setVisibility(View.GONE);
		}

	// The avatar is always set, either from its URL or to the placeholder, so a recycled row never
	// keeps the previous topic's picture.
	if (!TextUtils.isEmpty(topic.getCreatorheadportrait())) {
			BaseGlide.image(mContext, holder.civ_head, topic.getCreatorheadportrait(), R.mipmap.ic_no_pic);
		} else {
			holder.civ_head.setImageResource(R.mipmap.ic_no_pic);
		}

	}

	/**
	 * Fills a studio row from its StudioInfo and shows each badge by the string fields described
	 * below.
	 */
	void bindWorkItem(Object object,WorkItemHolder holder){
		StudioInfo constion = (StudioInfo) object;
		BaseGlide.image(mContext, holder.iv_icon, constion.getLogo(),  R.mipmap.ic_no_pic);
		holder.itemView.setTag(constion);
		holder.tv_top.setText(constion.getStudioName());
		holder.tv_middle.setText(constion.getRegion());
		holder.tv_bottom.setText(constion.getHospitalName());
		// The score string is parsed as a float, so a non-numeric value throws
		// NumberFormatException. A null score shows zero stars.
		if(constion.getStudioratescore()!=null){
			holder.ratingBar.setRating(Float.parseFloat(constion.getStudioratescore()));
		} else {
			holder.ratingBar.setRating(0);
		}

		// "organization" shows tv_studio_nature and "personal" shows img_studio_nature. Null or
		// any other value hides both.
		if (constion.getStudionature() == null) {
			holder.img_studio_nature.setVisibility(View.GONE);
			holder.tv_studio_nature.setVisibility(View.GONE);

		} else if (constion.getStudionature().equals("organization")) {
			holder.tv_studio_nature.setVisibility(View.VISIBLE);//机构
			holder.img_studio_nature.setVisibility(View.GONE);

		} else if (constion.getStudionature().equals("personal")) {
			holder.tv_studio_nature.setVisibility(View.GONE);
			holder.img_studio_nature.setVisibility(View.VISIBLE);//个人
		} else {
			holder.img_studio_nature.setVisibility(View.GONE);
			holder.tv_studio_nature.setVisibility(View.GONE);

		}

		// Verification badges appear only when the verified field is exactly "true". An
		// organization then shows iv_isQualification_person and a personal studio shows
		// iv_isQualification. Every other case hides both.
		if (constion.getStudioverified() == null) {
			holder.iv_isQualification.setVisibility(View.GONE);
			holder.iv_isQualification_person.setVisibility(View.GONE);
		} else if (constion.getStudioverified().equals("true")) {
			if (constion.getStudionature() == null) {
				holder.iv_isQualification.setVisibility(View.GONE);
				holder.iv_isQualification_person.setVisibility(View.GONE);
			} else if (constion.getStudionature().equals("organization")) {
				holder.iv_isQualification.setVisibility(View.GONE);
				holder.iv_isQualification_person.setVisibility(View.VISIBLE);
			} else if (constion.getStudionature().equals("personal")) {
				holder.iv_isQualification.setVisibility(View.VISIBLE);
				holder.iv_isQualification_person.setVisibility(View.GONE);
			} else {
				holder.iv_isQualification.setVisibility(View.GONE);
				holder.iv_isQualification_person.setVisibility(View.GONE);
			}
		} else {
			holder.iv_isQualification.setVisibility(View.GONE);
			holder.iv_isQualification_person.setVisibility(View.GONE);

		}

		//判断保证金，如果有，则需要判断支付的保证金是否不小于指定保证金
		if (constion.getStudiopaiddeposit() == null) {
			holder.iv_isDeposit.setVisibility(View.GONE);
		} else {
			// Both amounts are parsed as doubles, so the badge shows when paid is at least the
			// required amount. For example, "500" against "500" shows it and "300" against "500"
			// hides it. A null or non-numeric amount makes the parse throw.
			if (Double.parseDouble(constion.getStudiopaiddeposit()) >= Double.parseDouble(constion.getDepositamt())) {
				holder.iv_isDeposit.setVisibility(View.VISIBLE);
			} else {
				holder.iv_isDeposit.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * The row tag is set before the null check. Inside it, the teacher object must be non-null for
	 * the name and title lines.
	 */
	void bindJiangZuoItem(Object object, JiangZuoItemHolder holder) {
		CourseInfo info = (CourseInfo) object;
		holder.itemView.setTag(info);
		if (info != null) {
			holder.btnaction.setTag(info);
			holder.btnaction.setEnabled(true);
			if (!TextUtils.isEmpty(info.getImage())){
				// The URL goes through AppUtil.changeUrl, the image is loaded at 220 by 140, and
				// the launcher icon is the error image.
				Glide.with(mContext).load(AppUtil.changeUrl(info.getImage())).override(220,140).error(R.mipmap.ic_launcher).into(holder.ivbanner);
			}else {
				holder.ivbanner.setImageResource(R.mipmap.ic_launcher);
			}
			holder.tvname.setText(info.getTitle());
			holder.cnname.setText(info.getTeacher().getRealname());
			// Job title and hospital name are joined with three spaces, and either part becomes ""
			// when empty.
			holder.hname.setText(String.format("%s   %s", TextUtils.isEmpty(info.getTeacher().getJobtitle()) ? "" : info.getTeacher().getJobtitle(), TextUtils.isEmpty(info.getTeacher().getHospitalName()) ? "" : info.getTeacher().getHospitalName()));
			// The action button is tagged and enabled above but then hidden on every lecture row.
			holder.btnaction.setVisibility(View.GONE);

			//按是否免费讲座切换显示的标识
	if (info.getIsfreelecture() != null) {
				// Only the exact string "true" counts as free and shows tv_money. Any other
				// non-null value shows img_money, and null hides both.
				if (info.getIsfreelecture().equals("true")) {
					holder.img_money.setVisibility(View.GONE);
					holder.tv_money.setVisibility(View.VISIBLE);
				} else {
					holder.tv_money.setVisibility(View.GONE);
					holder.img_money.setVisibility(View.VISIBLE);
				}
			} else {
				holder.tv_money.setVisibility(View.GONE);
				holder.img_money.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Fills a service row. The row tag is set before the null check, so a null element still
	 * carries a null tag.
	 */
	void bindServiceItem(Object object,ServiceItemHolder holder){
		ShopProductModule productModule = (ShopProductModule) object;
		holder.itemView.setTag(productModule);
		if (productModule!=null){
			Glide.with(mContext).load(productModule.getPortrait1()).error(R.mipmap.ic_launcher).into(holder.iv_icon);
			// frame_box is hidden on every service row.
			holder.frame_box.setVisibility(View.GONE);
			holder.tv_medical_name.setText(productModule.getName());
			// The discounted minimum price is used unless it is empty, and then the market minimum
			// price is used instead. Whichever is chosen must parse as a double, or
			// NumberFormatException is thrown.
			double price = TextUtils.isEmpty(productModule.getDiscountprice_min()) ? Double.parseDouble(productModule.getMarketprice_min()) : Double.parseDouble(productModule.getDiscountprice_min());
			// The price is shown with two decimals, so "99.5" becomes ￥99.50.
			holder.tv_medical_price.setText(String.format("￥%.2f",price));
			holder.tv_medical_studio.setText(productModule.getStudioname());
		}
	}

	@Override
	public void onClick(View v) {
		// Every row shares this handler, so the kind of row is known only from the runtime class
		// of its tag.
		Object object = v.getTag();
		// An Integer tag comes from a header row. Studios open SearchStudioActivity, services open
		// ActivitySearchMedical, and lectures and community open MainActivity with an "index"
		// extra of 2 and 3 respectively.
		if (object instanceof Integer){
			Integer integer = (Integer) object;
			LogUtil.e("object ; "+object);
			if (integer.intValue() == WORKOOM_ITEM){
				Intent intent = new Intent(mContext,SearchStudioActivity.class);
				mContext.startActivity(intent);
			}else if (integer.intValue() == JIANGZUO_ITEM){
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.putExtra("index", 2);
				mContext.startActivity(intent);
			}else if (integer.intValue() == SHE_QU_ITEM){
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.putExtra("index", 3);
				mContext.startActivity(intent);
			}else if (integer.intValue() == SERVICE_ITEM){
				Intent intent = new Intent(mContext, ActivitySearchMedical.class);
				mContext.startActivity(intent);
			}
		}else if (object instanceof CourseInfo) {
			Intent intent = new Intent(mContext, CourseDetailReplayActivity.class);
			CourseInfo course = (CourseInfo) object;
			intent.putExtra("info", course);
			mContext.startActivity(intent);
		}else if (object instanceof ModuleTopic) {
			Intent intent = new Intent(mContext, ActivityTopicDetail.class);
			ModuleTopic topic = (ModuleTopic) object;
			intent.putExtra("topicid", topic.getTopicid());
			intent.putExtra("moduleBorad", topic);
			mContext.startActivity(intent);
		}else if (object instanceof StudioInfo) {
			Intent intent = new Intent(mContext, ActivityStudioInfo.class);
			StudioInfo info = (StudioInfo) object;
			intent.putExtra("id", info.getStudioId());
			mContext.startActivity(intent);
		}else if (object instanceof ShopProductModule) {
			Intent intent = new Intent(mContext, ActivityStudioMedicalList.class);
			ShopProductModule productModule = (ShopProductModule) object;
			intent.putExtra("shopProductModule",productModule);
			mContext.startActivity(intent);
		}

	}
}
