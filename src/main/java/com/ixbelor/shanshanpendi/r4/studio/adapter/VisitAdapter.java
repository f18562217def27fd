package com.ixbelor.shanshanpendi.r4.studio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.r4.studio.entity.DoctorInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;
import com.yuntongxun.ecdemo.storage.ConversationSqlManager;

/**
 * 访视列表
 * */
public class VisitAdapter extends BaseListAdapter<VisitInfo> {

	/**
	 * Rows come from BaseListAdapter's list of VisitInfo and are inflated from item_v4_visit.
	 */
	public VisitAdapter(Context context) {
		super(context);
	}

	/**
	 * Rows are recycled, so every view whose state changes for one item is first reset or set
	 * again here.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_v4_visit, null);
			holder = new Holder();
			holder.tvvisitcontent=(TextView) convertView.findViewById(R.id.tv_visitcontent);
			holder.tvstatusdesc=(TextView) convertView.findViewById(R.id.tv_statusdesc);
			holder.tvpatientname=(TextView) convertView.findViewById(R.id.tv_patientname);
			holder.tvvisittime=(TextView) convertView.findViewById(R.id.tv_visittime);
			holder.tvgenderdesc=(TextView) convertView.findViewById(R.id.tv_genderdesc);
			holder.tvage=(TextView)convertView.findViewById(R.id.tv_age);
			holder.tv_msg_count = (TextView) convertView.findViewById(R.id.tv_msg_count);
			holder.cv_logo=(CircleImageView)convertView.findViewById(R.id.cv_logo);
			holder.img_have_attr=(ImageView) convertView.findViewById(R.id.img_have_attr);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		VisitInfo visitinfo = getItem(position);
		DoctorInfo user=visitinfo.getUser();
		holder.tvvisitcontent.setText(visitinfo.getVisitcontent());
		// Reset the attachment icon and status colour to their defaults first, so a recycled row
		// does not keep the previous item's state.
		holder.img_have_attr.setVisibility(View.GONE);
		holder.tvstatusdesc.setTextColor(mContext.getResources().getColor(R.color.common_gray_darker));
		holder.tvstatusdesc.setText(visitinfo.getRecordStatusDesc());
		//患者名字
		if(user!=null){
			holder.tvpatientname.setText(user.getRealname());
		}
		BaseGlide.image(mContext,holder.cv_logo , user != null ? user.getHeadportrait() : null, R.mipmap.ic_logo3);
		if(visitinfo.getImgs()!=null && visitinfo.getImgs().size()>0){
			holder.img_have_attr.setVisibility(View.VISIBLE);
		}
		holder.tvvisittime.setText(visitinfo.getVisittime());
		// A null gender, or anything other than "M" in any case, shows the female label.
		holder.tvgenderdesc.setText(visitinfo.getGender()!=null&&visitinfo.getGender().toUpperCase().equals("M")?R.string.lab_male:R.string.lab_famale);
		holder.tvage.setText(visitinfo.getAges()+" "+mContext.getResources().getString(R.string.lab_ageunit));
		if(user!=null){
			// The unread count is looked up by the user's id, the visit id and the visit chat
			// session type.
			int count = ConversationSqlManager.qureySessionUnreadCount(ConversationSqlManager.querySessionIdForBySessionId(user.getId(),visitinfo.getVisitid(),GlobalEnum.chat_session_type_visit.getName()));
			if(count >0){
				holder.tv_msg_count.setVisibility(View.VISIBLE);
				// Counts over 999 show "...", so 1000 gives "..." and 999 gives "999".
				holder.tv_msg_count.setText(count > 999 ? "..." : String.valueOf(count));
			}else {
				holder.tv_msg_count.setVisibility(View.GONE);
			}
		}
		// This runs after the unread badge, so an "active" visit always shows "1" whatever the
		// stored count is.
		if(visitinfo.getRecordStatus().equals("active")){
			holder.tvstatusdesc.setTextColor(mContext.getResources().getColor(R.color.common_orange));
			holder.tv_msg_count.setVisibility(View.VISIBLE);
			holder.tv_msg_count.setText("1");
		}else if(visitinfo.getRecordStatus().equals("talking")){
			holder.tvstatusdesc.setTextColor(mContext.getResources().getColor(R.color.system_bg));
		}

		return convertView;
	}

	static class Holder {
		TextView tvvisitcontent,tvstatusdesc,
		tvpatientname,tvvisittime,tvgenderdesc,tvage;
		TextView tv_msg_count;
		CircleImageView cv_logo;
		ImageView img_have_attr;

	}

}
