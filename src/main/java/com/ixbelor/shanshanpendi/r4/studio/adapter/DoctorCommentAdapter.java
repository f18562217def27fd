/*
 * Binds the rating list on a doctor's detail page. Each row shows the reviewer's avatar and name,
 * masked when anonymous, a text label for the 1 to 5 score, the comment and its tag chips. Row 0
 * also shows a header with the doctor's resume, skill and summary tags. The doctor comes from the
 * hosting ActivityDoctorInfo's intent extra, and the summary comes from the application-wide value
 * store under "summaryEntity". Each Holder inflates its own header view once, and initView refills
 * it whenever that holder binds position 0.
 */
package com.ixbelor.shanshanpendi.r4.studio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.DiseaseModule;
import com.ixbelor.shanshanpendi.entity.CommentModule;
import com.ixbelor.shanshanpendi.r4.studio.entity.DoctorInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.ScoringModule;
import com.ixbelor.shanshanpendi.r4.studio.entity.SummaryEntity;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityDoctorInfo;
import com.ixbelor.shanshanpendi.view.MyRecordLayout;
import com.ms.square.android.expandabletextview.ExpandableTextView;

public class DoctorCommentAdapter extends BaseListAdapter<ScoringModule> {
	View.OnClickListener onClickListener;

	public DoctorCommentAdapter(Context context, View.OnClickListener onClickListener) {
		super(context);
		this.onClickListener = onClickListener;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Holder holder = null;
		if (view == null) {
			holder = new Holder();
			view = mInflater.inflate(R.layout.item_doctor_manger_data_comment, null);
			holder.img_logo = (ImageView) view.findViewById(R.id.img_logo);
			holder.txt_comment = (TextView) view.findViewById(R.id.txt_comment);
			holder.txt_mark = (TextView) view.findViewById(R.id.txt_mark);
			holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			holder.div_info_top = (LinearLayout) view.findViewById(R.id.div_info_top);
			holder.div_info_center = (LinearLayout) view.findViewById(R.id.div_info_center);
			holder.div_doctor_comment = (MyRecordLayout) view.findViewById(R.id.div_doctor_comment);
			// Each holder owns one header view, inflated here once and attached to the row only
			// while the row shows position 0.
			holder.view = mInflater.inflate(R.layout.fragment_doctor_data_info_top, null);
			view.setTag(holder);
		}
		else{
			holder =  (Holder) view.getTag();
		}

		ScoringModule scoring = getItem(i);
		// A null score hides the whole rating block for this row.
		if (scoring.getScoring() != null){
			String context = null;

			BaseGlide.image(mContext, holder.img_logo, scoring.getHeadportrait());
			holder.txt_name.setText(scoring.getScoringbyname());
			// The anonymous flag is matched case-insensitively. The name keeps the first three
			// characters and the last one, so "13812345678" shows "138*****8". A name under three
			// characters throws, is caught, and the shown name is fully masked.
			if (scoring.getIsanonymous() != null && scoring.getIsanonymous().toLowerCase().equals("y") && scoring.getUsername() != null){
				try {
					holder.txt_name.setText(scoring.getUsername().substring(0, 3) + "*****" + scoring.getUsername().substring(scoring.getUsername().length() - 1, scoring.getUsername().length()));
				}catch (Exception e){
					holder.txt_name.setText("*****");
				}
			}

			// Chips are cleared first because the row may be recycled; without this the previous
			// rating's chips would stay and the new ones would be appended after them.
			holder.div_doctor_comment.removeAllViews();
			if (scoring.getCommentdatas() != null && !scoring.getCommentdatas().equals("")){
				for (int k = 0; k < scoring.getCommentdatas().size(); k++) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					CommentModule commentModule = scoring.getCommentdatas().get(k);
					View convertView = mInflater.inflate(R.layout.item_comment, null);
					TextView tvaddname = (TextView) convertView.findViewById(R.id.tv_commentname);
					tvaddname.setText(commentModule.getComment());
					holder.div_doctor_comment.addView(convertView, params);
				}
			}

			// Scores "1" to "5" map to five labels from least to most satisfied. Any other string
			// leaves context null, and setText(null) shows an empty mark.
			if (scoring.getScoring().equals("1")){
				context = "不满意";
			}else if (scoring.getScoring().equals("2")){
				context = "一般";
			}else if (scoring.getScoring().equals("3")){
				context = "满意";
			}else if (scoring.getScoring().equals("4")){
				context = "很满意";
			}else if (scoring.getScoring().equals("5")){
				context = "强烈推荐";
			};

			holder.txt_mark.setText(context);
			holder.txt_comment.setText(scoring.getComment());
			holder.div_info_center.setVisibility(View.VISIBLE);
		}else{
			holder.div_info_center.setVisibility(View.GONE);
		}

		// Only position 0 shows the header. mContext must be an ActivityDoctorInfo, since it is
		// cast without a check.
		if (i == 0) {
			 ActivityDoctorInfo activityDoctorInfo = (ActivityDoctorInfo) mContext;
			 if (activityDoctorInfo.getIntent() != null && activityDoctorInfo.getIntent().getSerializableExtra("doctorInfo") != null){
				 // The header is detached from this container before addView. A view that already
				 // has a parent cannot be added again, and the same holder.view is re-added on
				 // every bind at position 0.
				 holder.div_info_top.removeAllViews();
				 DoctorInfo doctorInfo =  (DoctorInfo) activityDoctorInfo.getIntent().getSerializableExtra("doctorInfo");
				 initView(doctorInfo, holder.view);
				 holder.div_info_top.addView(holder.view);
				 holder.div_info_top.setVisibility(View.VISIBLE);
			 }
		} else {
			holder.div_info_top.setVisibility(View.GONE);
		}

		return view;
	}


	public class Holder {
		public ImageView img_logo;
		public TextView txt_name;
		public TextView txt_mark;
		public TextView txt_comment;
		public LinearLayout div_info_top;
		public LinearLayout div_info_center;
		public MyRecordLayout div_doctor_comment;
		public View view;
	}

	/**
	 * Fills a header view with the doctor's resume, skill and summary chips. Edit icons and click
	 * listeners are first reset to hidden and null because the header is reused. They return only
	 * when the doctor is the signed-in user, who then gets the listener passed to the constructor.
	 * Resume and skill show "暂无" when null or empty.
	 */
	private void initView(DoctorInfo doctorInfo, View m_view) {
		ExpandableTextView txt_resume = (ExpandableTextView) m_view.findViewById(R.id.txt_resume);
		ExpandableTextView txt_skill = (ExpandableTextView) m_view.findViewById(R.id.txt_skill);

		ImageView img_skill_edit = (ImageView) m_view.findViewById(R.id.img_skill_edit);
		ImageView img_resume_edit = (ImageView) m_view.findViewById(R.id.img_resume_edit);

		RelativeLayout rl_skill = (RelativeLayout) m_view.findViewById(R.id.rl_skill);
		RelativeLayout rl_resume = (RelativeLayout) m_view.findViewById(R.id.rl_resume);
		rl_skill.setOnClickListener(null);
		rl_resume.setOnClickListener(null);
		img_skill_edit.setVisibility(View.GONE);
		img_resume_edit.setVisibility(View.GONE);

		if (doctorInfo != null) {
			txt_resume.setText((doctorInfo.getResume() == null || doctorInfo.getResume().isEmpty() ? "暂无" : doctorInfo.getResume()) + "");
			txt_skill.setText((doctorInfo.getSkill() == null || doctorInfo.getSkill().isEmpty() ? "暂无" : doctorInfo.getSkill()) + "");

			// getId must be non-null here, since equals is called on it.
			if (doctorInfo.getId().equals(UserManager.getUserId())) {
				img_skill_edit.setVisibility(View.VISIBLE);
				img_resume_edit.setVisibility(View.VISIBLE);
				rl_skill.setOnClickListener(onClickListener);
				rl_resume.setOnClickListener(onClickListener);
			}
		}

		// The summary must already be stored in the application under "summaryEntity", because its
		// fields are read without a null check.
		SummaryEntity summaryEntity = (SummaryEntity) VallaLixApplication.getValue("summaryEntity");

		MyRecordLayout div_add_disease = (MyRecordLayout) m_view.findViewById(R.id.div_add_disease);
		MyRecordLayout div_add_comment = (MyRecordLayout) m_view.findViewById(R.id.div_add_comment);

		// Both chip containers are emptied before filling so that a reused header does not repeat
		// chips.
		div_add_comment.removeAllViews();
		div_add_disease.removeAllViews();
		if (summaryEntity.getDiseasedatas() != null && !summaryEntity.getDiseasedatas().equals("")){
			for (int k = 0; k < summaryEntity.getDiseasedatas().size(); k++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				DiseaseModule diseasedata = summaryEntity.getDiseasedatas().get(k);
				View convertView = mInflater.inflate(R.layout.item_disease, null);
				TextView tvaddname = (TextView) convertView.findViewById(R.id.tv_addname);
				// Each chip shows the name and upvote count separated by two spaces; a disease
				// with 12 upvotes reads as its name followed by "  12".
				tvaddname.setText(diseasedata.getDiseasename() + "  " + diseasedata.getUpvotecount());
				div_add_disease.addView(convertView, params);
			}
		}

		// Summary comments use the same chip layout and name-plus-count format as diseases, but go
		// into the comment container.
		if (summaryEntity.getCommentdatas() != null && !summaryEntity.getCommentdatas().equals("")){
			for (int k = 0; k < summaryEntity.getCommentdatas().size(); k++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				CommentModule commentModule = summaryEntity.getCommentdatas().get(k);
				View convertView = mInflater.inflate(R.layout.item_disease, null);
				TextView tvaddname = (TextView) convertView.findViewById(R.id.tv_addname);
				tvaddname.setText(commentModule.getComment() + "  " + commentModule.getUpvotecount());
				div_add_comment.addView(convertView, params);
			}
		}
	}
}
