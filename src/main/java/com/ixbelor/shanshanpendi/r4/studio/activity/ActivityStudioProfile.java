/*
 * Shows a studio's profile (logo, QR code, owner, hospital, upvotes, working hours and
 * description), fetched by the studio id in the launching intent. onCreate binds views and queues
 * a loading message. The background handler fetches the studio detail and then its doctor list,
 * and posts the combined StudioInfo to handleUiMessage, which fills the views through initData.
 * Click listeners are wired only after a successful load, and the hours and description become
 * editable only when the owner's id matches the current user. Edits go out as a background save
 * message or to a separate input screen, and their results update the cached studioInfo.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.shanshanpendi.r4.studio.protocol.DoctorHelper;
import com.ixbelor.shanshanpendi.r4.studio.protocol.StudioHelper;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityGeneralInput;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.widget.DatePick;

import java.io.Serializable;

public class ActivityStudioProfile extends BaseTitleFragmentActivity implements View.OnClickListener {
	/**
	 * Request code for the description editor; onActivityResult uses it to tell that result apart
	 * from the member-list one.
	 */
	public static final int ACT_EDIT_DESCRIPTION = 17;
	/**
	 * Request code for the member list; an OK result from that screen triggers a full reload.
	 */
	private static final int request_delete_member = 18;
	private ImageView ivLogo;
	private ImageView ivQRCode;
	private ImageView ivEndTime;
	private ImageView ivStartTime;

	private TextView tvStudioName;
	private TextView tvRealName;
	private TextView tvJobTitle;
	private TextView tvHospitalName;

	private TextView tvRatingValue;
	private TextView tvUpvoteValue;

	private TextView tvStartTime;
	private TextView tvEndTime;

	private ExpandableTextView memoStudioDesc;
	private RelativeLayout rlDescription;
	private ImageView ivDescEdit;

	private RelativeLayout rlMember;

	/**
	 * Hours last shown or sent. initData and the time-picker callback write them, and on save
	 * success they are copied into studioInfo.
	 */
	private String startTime;
	private String endTime;
	private LinearLayout llStartTime;
	private LinearLayout llEndTime;
	/**
	 * The loaded studio, null until the first successful load and again while a reload is pending;
	 * loadData fetches only when it is null.
	 */
	private StudioInfo studioInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Views must be bound before loading because the load result is rendered straight into
		// them.
		loadData();
	}

	private void initView() {
		setContentView(R.layout.activity_studio_profile);
		setCommonTitle(R.string.tle_studio_profile);
		ivLogo = (ImageView) findViewById(R.id.iv_logo);
		ivQRCode = (ImageView) findViewById(R.id.iv_qrcode);
		tvStudioName = (TextView) findViewById(R.id.tv_studioname);
		tvRealName = (TextView) findViewById(R.id.tv_realname);
		tvJobTitle = (TextView) findViewById(R.id.tv_jobtitle);
		tvHospitalName = (TextView) findViewById(R.id.tv_hospitalname);
		tvRatingValue = (TextView) findViewById(R.id.tv_rating_value);
		tvUpvoteValue = (TextView) findViewById(R.id.tv_upvote_value);
		tvStartTime = (TextView) findViewById(R.id.tv_starttime);
		tvEndTime = (TextView) findViewById(R.id.tv_endtime);
		rlDescription = (RelativeLayout) findViewById(R.id.rl_description);
		ivDescEdit = (ImageView) findViewById(R.id.iv_descedit);
		rlMember=(RelativeLayout)findViewById(R.id.rl_member);
		memoStudioDesc = (ExpandableTextView) findViewById(R.id.memo_description);
		llStartTime=(LinearLayout)findViewById(R.id.ll_starttime);
		llEndTime=(LinearLayout)findViewById(R.id.ll_endtime);
		ivStartTime=(ImageView)findViewById(R.id.iv_starttime);
		ivEndTime=(ImageView)findViewById(R.id.iv_endtime);
	}

	/**
	 * Runs only from initData after a non-null load, so every click handler can rely on
	 * studioInfo. Logo, QR code and member row are always clickable. The hour and description
	 * controls are shown and wired only for the owner; otherwise their icons are hidden and those
	 * rows get no listener.
	 */
	private void initEvent() {
		ivLogo.setOnClickListener(this);
		ivQRCode.setOnClickListener(this);
		rlMember.setOnClickListener(this);
		if (studioInfo!=null&&studioInfo.getUserInfo().getUserId().equals(UserManager.getUserId())) {
			ivStartTime.setVisibility(View.VISIBLE);
			ivEndTime.setVisibility(View.VISIBLE);
			ivStartTime.setOnClickListener(this);
			ivEndTime.setOnClickListener(this);
			llStartTime.setOnClickListener(this);
			llEndTime.setOnClickListener(this);
			ivDescEdit.setVisibility(View.VISIBLE);
			rlDescription.setOnClickListener(this);
		} else {
			ivStartTime.setVisibility(View.GONE);
			ivEndTime.setVisibility(View.GONE);
			ivDescEdit.setVisibility(View.GONE);
		}
	}

	private void loadData() {
		// Skips the fetch when data is already held; the member-list result clears studioInfo
		// first so that this call fetches again.
		if (studioInfo == null)
			sendEmptyBackgroundMessage(R.id.MSG_UI_SHOW_LOADING);
	}

	private void initData(StudioInfo studioInfo) {

		if (studioInfo != null) {
			// The URL is kept in a tag keyed by the view's own id so showBigImage can read it back
			// later.
			ivLogo.setTag(ivLogo.getId(), studioInfo.getLogoUrl());
			BaseGlide.image(this, ivLogo, studioInfo.getLogoUrl(), false, 150, 150, R.drawable.img_studio_default);
			ivQRCode.setTag(ivQRCode.getId(), studioInfo.getQrCodeUrl());
			BaseGlide.image(this, ivQRCode, studioInfo.getQrCodeUrl(), false, 150, 150, R.mipmap.ic_barcode, 0);
			tvStudioName.setText(TextUtils.isEmpty(studioInfo.getStudioName()) ? "" : studioInfo.getStudioName());
			tvRealName.setText(TextUtils.isEmpty(studioInfo.getUserInfo().getRealname()) ? "" : studioInfo.getUserInfo().getRealname());
			tvJobTitle.setText(TextUtils.isEmpty(studioInfo.getUserInfo().getJobtitle()) ? "" : studioInfo.getUserInfo().getJobtitle());
			tvHospitalName.setText(TextUtils.isEmpty(studioInfo.getHospitalname()) ? "" : studioInfo.getHospitalname());
			tvUpvoteValue.setText(String.valueOf(studioInfo.getUpvote()));

			// Empty server values fall back to defaults. For example, a studio with start time
			// "09:30" and no end time shows 09:30 to 18:00.
			startTime = TextUtils.isEmpty(studioInfo.getStarttime()) ? "08:00" : studioInfo.getStarttime();
			endTime = TextUtils.isEmpty(studioInfo.getEndtime()) ? "18:00" : studioInfo.getEndtime();
			tvStartTime.setText(startTime);
			tvEndTime.setText(endTime);
			memoStudioDesc.setText(TextUtils.isEmpty(studioInfo.getDesc()) ? "" : studioInfo.getDesc());

			// The member list is broadcast under "datas" for other screens to pick up; nothing is
			// sent when the list is null.
			if (studioInfo.getMemberList() != null) {

				Intent intent = new Intent(Actions.ActionEnum.Studio_Member_reLoad.name());
				intent.putExtra("datas", (Serializable) studioInfo.getMemberList());
				sendBroadcast(intent);
			}

			// Listeners are attached here rather than in onCreate so that no click can reach a
			// null studioInfo.
			initEvent();
		}
		// Called whether or not a studio arrived, so the progress dialog closes in both cases.
		dismissProcessDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_logo:
			case R.id.iv_qrcode:
				showBigImage(v);
				break;
			case R.id.rl_description:{
				Intent intent = new Intent(this, ActivityGeneralInput.class);
				intent.putExtra("entitytype", "studio");
				intent.putExtra("entityid", studioInfo.getStudioId());
				intent.putExtra("field", "sdesc");
				intent.putExtra("title", getString(R.string.lab_studio_description));
				intent.putExtra("value", studioInfo.getDesc());
				intent.putExtra("lines", 5);
				intent.putExtra("maxline", 20);
				intent.putExtra("maxlong", 500);
				startActivityForResult(intent,ACT_EDIT_DESCRIPTION);
			}break;
			// The icon and its row both open the same picker, aimed at the matching TextView.
			case R.id.iv_starttime:
			case R.id.ll_starttime:
				showTimeDialog(tvStartTime);
				break;
			case R.id.iv_endtime:
			case R.id.ll_endtime:
				showTimeDialog(tvEndTime);
				break;
			// Passes the owner's id as masterId; an OK result from this screen makes the profile
			// reload.
			case R.id.rl_member:{
				Intent intent=new Intent(this, DoctorListActivity.class);
				intent.putExtra("studioId",studioInfo.getStudioId());
				intent.putExtra("masterId",studioInfo.getUserInfo().getUserId());
				startActivityForResult(intent,request_delete_member);
			}break;
		}
	}

	/**
	 * The callback rereads both TextViews, not only the one passed in, so each save sends the full
	 * start and end pair. If either is empty nothing is sent; otherwise the bundle, with
	 * studiotype "workroom", is queued as MSG_BACK_START_SAVE.
	 */
	private void showTimeDialog(TextView view) {
		DatePick pick = new DatePick(this);
		pick.showPopTimewindow(view, new Runnable() {
			@Override
			public void run() {
				startTime = tvStartTime.getText().toString();
				endTime = tvEndTime.getText().toString();
				if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) return;
				Bundle bundle = new Bundle();
				bundle.putString("studioid", studioInfo.getStudioId());
				bundle.putString("starttime", startTime);
				bundle.putString("endtime", endTime);
				bundle.putString("studiotype", "workroom");
				Message message = obtainBackgroundMessage();
				message.what = R.id.MSG_BACK_START_SAVE;
				message.obj = bundle;
				sendBackgroundMessage(message);
			}
		});
	}

	/**
	 * The URL comes from the tag set in initData. If it is empty the dialog still opens, but
	 * nothing is loaded into its image.
	 */
	private void showBigImage(View v) {
		String imgUrl = "";
		switch (v.getId()) {
			case R.id.iv_logo:
				imgUrl = ((String) ivLogo.getTag(v.getId()));
				break;
			case R.id.iv_qrcode:
				imgUrl = ((String) ivQRCode.getTag(v.getId()));
				break;
		}
		final Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);
		dialog.setContentView(R.layout.view_dailog_qrcode);
		dialog.setCancelable(true);
		// This image view belongs to the dialog and is separate from the ivQRCode field.
		ImageView ivQRCode = (ImageView) dialog.findViewById(R.id.iv_qrcode);
		if (!TextUtils.isEmpty(imgUrl)) {
			BaseGlide.image(this, ivQRCode, imgUrl, false, 140, 140, R.mipmap.img_default_nodata, 0);
		}
		dialog.show();
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
			case R.id.MSG_UI_LOADING_SUCCESS:
				// The loaded object replaces the cached field before the views are filled.
				studioInfo = (StudioInfo) msg.obj;
				initData(studioInfo);
				break;
			case R.id.MSG_UI_LOADING_FAIL:
				showToast(R.string.alt_loading_failed);
				break;
			case R.id.MSG_UI_SAVE_FAIL:
				showToast(getString(R.string.alt_save_failed));
				dismissProcessDialog();
				break;
			case R.id.MSG_UI_SAVE_SUCCESS:
				// startTime and endTime still hold the pair the picker callback sent, so
				// studioInfo now matches what the server accepted.
				studioInfo.setStarttime(startTime);
				studioInfo.setEndtime(endTime);
				dismissProcessDialog();
				break;

		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		// Loading takes two requests: the studio detail by "sid", then page "0" with size "10" of
		// its doctors. Both must succeed to post MSG_UI_LOADING_SUCCESS; a failed doctor request
		// reports a loading failure even when the detail arrived.
		if (msg.what == R.id.MSG_UI_SHOW_LOADING) {
			showProcessDialog();
			Bundle bundle = new Bundle();
			bundle.putString("sid", getIntent().getStringExtra("studioId"));
			StudioHelper helper = new StudioHelper();
			helper.setInterfaceType(StudioHelper.ACTION_TYPE.IFT_GET_SUTDIO_DETAIL);
			BaseHttpResponse response = helper.getStudioDetail(bundle);
			if (response == null || !response.isOk()) {
				sendEmptyUiMessage(R.id.MSG_UI_LOADING_FAIL);
			} else {
				studioInfo = (StudioInfo) response.getObject();
				DoctorHelper dHelper = new DoctorHelper();
				Bundle bundleDoctor = new Bundle();
				bundleDoctor.putString("studioId", getIntent().getStringExtra("studioId"));
				bundleDoctor.putString("page", "0");
				bundleDoctor.putString("size", "10");
				DoctorHelper.setActionType(DoctorHelper.ACTION_TYPE.IFT_GET_DOCTOR_LIST);
				BaseHttpResponse dResponse = dHelper.getDoctorByStudio(bundleDoctor);

				if (dResponse != null && dResponse.isOk() && dResponse.getList() != null) {
					studioInfo.setMemberList(dResponse.getList());

					Message msgBak = obtainBackgroundMessage();
					msgBak.obj = studioInfo;
					msgBak.what = R.id.MSG_UI_LOADING_SUCCESS;
					sendUiMessage(msgBak);
				} else {
					sendEmptyUiMessage(R.id.MSG_UI_LOADING_FAIL);
				}
			}
			dismissProcessDialog();
		} else if (msg.what == R.id.MSG_BACK_START_SAVE) {
			showProcessDialog();
			StudioHelper helper = new StudioHelper();
			helper.setInterfaceType(StudioHelper.ACTION_TYPE.IFT_UPDATE_STUDIO);
			BaseHttpResponse response = helper.updateStudio((Bundle) msg.obj);
			if (response != null && response.isOk()) {
				sendEmptyUiMessage(R.id.MSG_UI_SAVE_SUCCESS);
			} else {
				sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
			}
			dismissProcessDialog();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results leave the screen as it is.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case ACT_EDIT_DESCRIPTION:
				if (data != null) {
					// The editor returns the new text under "newvalue". It is applied to the view
					// and to studioInfo without another request.
					String v = data.getStringExtra("newvalue");
					memoStudioDesc.setText(v);
					studioInfo.setDesc(v);
				}
				break;
			case request_delete_member:
				// Clearing studioInfo lets loadData fetch again, which also sends the member
				// broadcast afresh.
				studioInfo=null;
				loadData();
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
}
