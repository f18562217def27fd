package com.ixbelor.shanshanpendi.ui.adapter.r2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.VisitModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.yuntongxun.ecdemo.storage.ConversationSqlManager;

/**
 * 我的问诊列表适配器
 */
public class AdapterMyConsultation extends BaseListAdapter<VisitModule> {

	public AdapterMyConsultation(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When a view is reused, this holder is replaced by the one stored in the view's tag.
		Hodler hodler = new Hodler();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_consultation, null);
			hodler.txt_studioname = (TextView) convertView.findViewById(R.id.txt_studioname);
			hodler.div_doctor = (LinearLayout) convertView.findViewById(R.id.div_doctor);
			hodler.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			hodler.txt_doctor = (TextView) convertView.findViewById(R.id.txt_doctor);
			hodler.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
			hodler.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			hodler.tv_msg_count = (TextView) convertView.findViewById(R.id.tv_msg_count);
			hodler.img_have_attr = (ImageView) convertView.findViewById(R.id.img_have_attr);
			hodler.iv_myhead = (CircleImageView) convertView.findViewById(R.id.iv_myhead);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		VisitModule visitModule = getItem(position);
		// createdate must parse as "yyyy-MM-dd". It is shown as month and day only, in the
		// "MM月dd日" form.
		hodler.txt_date.setText(DateUtil.formatDate(DateUtil.parseStringToDate(visitModule.getCreatedate(),"yyyy-MM-dd"),"MM月dd日"));
		hodler.txt_status.setText(visitModule.getRecordstatusdesc());
		hodler.txt_studioname.setText(visitModule.getRefrecordname());
		hodler.txt_doctor.setText(visitModule.getReceivername());
		hodler.txt_title.setText(visitModule.getVisitcontent());
		// The avatar is loaded only when a doctor with a non-empty headportrait is present.
		if(visitModule.getDoctor()!=null && !TextUtils.isEmpty(visitModule.getDoctor().getHeadportrait())){
			BaseGlide.image(mContext, hodler.iv_myhead,visitModule.getDoctor().getHeadportrait());
		}
		//计算未读信息
		int count = ConversationSqlManager.qureySessionUnreadCount(ConversationSqlManager.querySessionIdForBySessionId(visitModule.getReceiverid(),
				visitModule.getVisitid(), GlobalEnum.chat_session_type_visit.getName()));
		if(count>0){
			hodler.tv_msg_count.setVisibility(View.VISIBLE);
			// Display cap: 1200 shows "999+", while 999 shows "999".
			String text = count>999?"999+":String.valueOf(count);
			hodler.tv_msg_count.setText(text);
		}else{
			hodler.tv_msg_count.setVisibility(View.GONE);
		}
		//处理医生信息是否可见
		if(visitModule.getReceivername()==null || visitModule.getReceivername().isEmpty()){
			hodler.div_doctor.setVisibility(View.GONE);
		}else{
			hodler.div_doctor.setVisibility(View.VISIBLE);
		}
		//处理附件是否可见
		if(visitModule.getImgs()!=null && visitModule.getImgs().size()>0){
			hodler.img_have_attr.setVisibility(View.VISIBLE);
		}else{
			hodler.img_have_attr.setVisibility(View.GONE);
		}
		return convertView;
	}


	class Hodler {
		private TextView txt_studioname;
		private LinearLayout div_doctor;
		private TextView txt_date;
		private TextView txt_doctor;
		private TextView txt_status;
		private TextView txt_title;
		private TextView tv_msg_count;
		private ImageView img_have_attr;
		private CircleImageView iv_myhead;
	}
}
