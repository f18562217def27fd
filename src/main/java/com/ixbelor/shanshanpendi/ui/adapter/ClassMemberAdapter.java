/*
 * Binds class member records to list rows that show an avatar and a name, plus a remove control
 * only when the adapter was built for a teacher. Rows reuse recycled views through a cached
 * holder. Tapping the avatar opens a doctor detail screen or a profile screen, depending on the
 * member's user type. The remove control passes the row's UserInfo, stored as its tag, to the
 * listener the caller supplied.
 */
package com.ixbelor.shanshanpendi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.ui.activity.ProfileEditActivity;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityDoctorInfo;

public class ClassMemberAdapter extends BaseListAdapter<UserInfo> {

	/**
	 * One click handler is shared by every remove control, so it must find the member to act on
	 * through the clicked view's tag.
	 */
	private View.OnClickListener mListener;
	private boolean mIsTeacher;
	
	public ClassMemberAdapter(Context ctx, View.OnClickListener listener,  boolean isTeacher){
		super(ctx);
		mListener = listener;
		mIsTeacher = isTeacher;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			// Child views of a new row are looked up once and cached in the row's tag, so recycled
			// rows skip findViewById.
			convertView = mInflater.inflate(R.layout.item_class_member,null);
			holder = new Holder();
			holder.mHeadImageView = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.mNameTextView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mRemoveLinearLayout = (LinearLayout) convertView.findViewById(R.id.layout_remove);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		final UserInfo userInfo = getItem(position);
		if(userInfo != null){
			BaseGlide.image(mContext, holder.mHeadImageView, userInfo.getHeadUrl(), false, 80, 80, R.drawable.icon_touxiang_persion_gray);
			holder.mHeadImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {



					// Only the exact string "doctor" opens the doctor screen; any other user type
					// goes to the profile screen.
					if(userInfo.getmUserType().equals("doctor")){

						//医生详情
						Intent intent = new Intent(VallaLixApplication.getContext(), ActivityDoctorInfo.class);
						// The activity is started from the application context rather than an
						// activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("id",userInfo.getUserId());
						VallaLixApplication.getContext().startActivity(intent);

					}else {

						//个人详情
						Intent intent = new Intent(VallaLixApplication.getContext(), ProfileEditActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("userId", userInfo.getUserId());
						VallaLixApplication.getContext().startActivity(intent);
					}
				}
			});
			holder.mNameTextView.setText(userInfo.getChineseName());
			if(mIsTeacher){
				holder.mRemoveLinearLayout.setVisibility(View.VISIBLE);
				// The tag is reset on every bind, so a recycled row gives the listener its current
				// member rather than the one it showed before.
				holder.mRemoveLinearLayout.setTag(userInfo);
				holder.mRemoveLinearLayout.setOnClickListener(mListener);
			}else{
				holder.mRemoveLinearLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	static class Holder{
		ImageView mHeadImageView;
		TextView mNameTextView;
		LinearLayout mRemoveLinearLayout;
	}
}
