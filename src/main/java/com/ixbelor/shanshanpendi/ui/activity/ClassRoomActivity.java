/*
 * Runs a live lecture room. It reads the course from the launching intent, builds the slide pager
 * and the hidden voice/member tabs, dials the course's voice conference and times how long the
 * user has been listening. Teacher and students stay in step through JSON text commands sent to
 * the course's group chat; incoming ones are intercepted and applied in handleCommand, so a
 * teacher's page turn becomes a "goto" on every device. Server requests go through
 * handleBackgroundMessage and report back through handleUiMessage. Leaving sends "quit" for
 * students, releases the call, and in finish submits listening time.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.core.XHashCodeMap;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.db.table.LectureLog;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.ChangeClassPageTask;
import com.ixbelor.shanshanpendi.protocol.ChangeCourseStateTask;
import com.ixbelor.shanshanpendi.protocol.GetLectureInfoTask;
import com.ixbelor.shanshanpendi.protocol.GetOnlineCountTask;
import com.ixbelor.shanshanpendi.ui.adapter.CommonViewPagerAdapter;
import com.ixbelor.shanshanpendi.ui.adapter.ViewPagerAdapter;
import com.ixbelor.shanshanpendi.ui.fragment.ChattingCoseFragment;
import com.ixbelor.shanshanpendi.ui.fragment.ClassSoundFragment;
import com.ixbelor.shanshanpendi.ui.fragment.FragmentReplayImage;
import com.ixbelor.shanshanpendi.ui.widgets.CustomViewPager;
import com.ixbelor.shanshanpendi.utils.GeneralUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.ixbelor.framework.utils.NetWorkUtil;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.chatting.IMChattingHelper;
import com.yuntongxun.ecdemo.ui.voip.VoIPCallHelper;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上课
 *
 */
public class ClassRoomActivity extends ECCFragmentActivity implements
		View.OnClickListener,VoIPCallHelper.OnCallEventNotifyListener,ChattingCoseFragment.OnChattingAttachListener {

	/**
	 * Shared title bar; its background is made translucent, and in landscape it is auto-hidden
	 * three seconds after the last touch on the slides.
	 */
	private View mCommonTitleBarinclude;
	private Button iv_member;
	private FrameLayout iv_title;
	private TextView txt_join_time;
	private TextView mTitleTextView;
	private LinearLayout mTitleCloseLinearLayout;
	private View mTitleRightLayout;
	private RelativeLayout mTitleRelativeLayout;
	private TextView mPageTextView;
	private ImageView mExpandImageView;
	private ImageView mSoundImageView;
	private FrameLayout mCoursewareFrameLayout;
	private TabPageIndicator mTabpageindicatorTabPageIndicator;
	private CustomViewPager mViewpagerCustomViewPager;
	public ChattingCoseFragment mChattingFragment;
	public ClassSoundFragment classSoundFragment;
	public CourseInfo mCourseInfo;
	/**
	 * Slide image URLs indexed by absolute page number; stays null when the intent carries no
	 * course.
	 */
	private String[] mCourseWare;
	private StudioInfo studioInfo;
	/**
	 * Online count passed in through the "member" extra, shown until the first per-minute count
	 * query replaces it.
	 */
	private int courseInfo;
	/**
	 * Absolute index into mCourseWare, not the slide pager's position, which only ranges over the
	 * three-fragment window.
	 */
	public int mCurrentPage;
	private Chronometer chronometer;
	private RelativeLayout layout_class_time;
	/**
	 * Attendance record. An id of -1 means it has not been stored yet; after the first insert it
	 * is replaced by the entity the database returns.
	 */
	private LectureLog lectureLog=new LectureLog();

	/**
	 * Message code for EffectInVisiableHandler, which hides the chrome. It shares the value 1 with
	 * MSG_UI_CHANGE_PAGE_SUCCEED, but the two go to different handlers and do not clash.
	 */
	private final int MOBILE_QUERY = 1;
	private static final int MSG_UI_CHANGE_PAGE_SUCCEED = 1;
	private static final int MSG_UI_CHANGE_PAGE_FAILED = 2;
	private static final int MSG_UI_CLOSE_CLASS_SUCCEED = 3;
	private static final int MSG_UI_CLOSE_CLASS_FAILED = 4;
	private static final int MSG_UI_GET_MEMBER = 5;

	/**
	 * Background message codes start at 17, apart from the UI codes 1 to 5, so both can be told
	 * apart within one switch style.
	 */
	private static final int MSG_BACK_CHANGE_PAGE = 17;
	private static final int MSG_BACK_CLOSE_CLASS = 18;
	private static final int MSG_UPDATE_CLASS_MEMBER = 19;
	private static final int MSG_UPDATE_CLASS_TITLE=20;
	private EffectInVisiableHandler handler = new EffectInVisiableHandler();
	/**
	 * Id returned when dialing the conference; passed back to releaseCall on exit or failure.
	 */
	private String mCallId;

	/**
	 * Subscribing to these two actions is what routes them to handleBroadcast.
	 */
	@Override
	public void setupActions(ArrayList<String> mActionList) {
		super.setupActions(mActionList);
		mActionList.add(Actions.ActionEnum.out_menber.name());
		mActionList.add(Actions.ActionEnum.look_member.name());
	}

	@Override
	public void handleBroadcast(Context context, Intent i) {
		super.handleBroadcast(context, i);
		if (i.getAction().equals(Actions.ActionEnum.out_menber.name())) {
			String id = i.getStringExtra("id");
			sendCommand("getout", id);
		} else if(i.getAction().equals(Actions.ActionEnum.look_member.name())) {
			int size = i.getIntExtra("size", 0);
			iv_member.setText(size + "人在线");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		VallaLixApplication.getInstance().releaseCall();
		super.onCreate(savedInstanceState);
		XHashCodeMap.getInstand().mapHashCode.clear();
		initData();
		initView();
		initEvent();
		onActivityCreate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The call listener is registered here and cleared in onStop, so call events only reach
		// the activity between those two points. The title message schedules the landscape
		// auto-hide and installs the touch handler that shows the chrome again.
		VoIPCallHelper.setOnCallEventNotifyListener(this);
		MobclickAgent.onPageStart("ClassRoomActivity");
		sendEmptyBackgroundMessage(MSG_UPDATE_CLASS_TITLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClassRoomActivity");
	}

	@Override
	protected void onStop() {
		super.onStop();
		VoIPCallHelper.setOnCallEventNotifyListener(null);
	}

	private void initData() {
		// Start time is wall-clock milliseconds stored as a string, and listen type "0"; end time
		// and seconds listened are filled in on each chronometer tick.
		mCourseInfo = (CourseInfo) getIntent().getSerializableExtra(
				"info");
		studioInfo = (StudioInfo) getIntent().getSerializableExtra(
				"studio_info");
		courseInfo = getIntent().getIntExtra("member", 0);
		if (mCourseInfo != null) {
			mCourseWare = mCourseInfo.getCourseWare();
		}
		lectureLog.setStartTime(""+System.currentTimeMillis());
		lectureLog.setCorseId(mCourseInfo.getCourseId());
		lectureLog.setListendType("0");
		lectureLog.setUserId(UserManager.getUserId());
	}

	/**
	 * Returns early when there is no course, leaving the chronometer, fragments and call unset.
	 */
	private void initView() {
		setContentView(R.layout.activity_class_room);

		mCommonTitleBarinclude = findViewById(R.id.common_title_bar);
		mCommonTitleBarinclude.getBackground().setAlpha(100);
		iv_member = (Button) findViewById(R.id.iv_member);
		iv_title = (FrameLayout) findViewById(R.id.iv_title);
		iv_member.setText(courseInfo + "人在线");
		mTitleTextView = (TextView) findViewById(R.id.tv_title);
		mTitleCloseLinearLayout = (LinearLayout) findViewById(R.id.layout_class_title_close);
		mTitleRelativeLayout = (RelativeLayout) findViewById(R.id.layout_class_title);
		mPageTextView = (TextView) findViewById(R.id.tv_page);
		mExpandImageView = (ImageView) findViewById(R.id.iv_expand);
		mSoundImageView = (ImageView) findViewById(R.id.iv_sound);
		mCoursewareFrameLayout = (FrameLayout) findViewById(R.id.layout_courseware);
		mTabpageindicatorTabPageIndicator = (TabPageIndicator) findViewById(R.id.tabpageindicator);
		mViewpagerCustomViewPager = (CustomViewPager) findViewById(R.id.viewpager);
		txt_join_time = (TextView) findViewById(R.id.txt_join_time);
		layout_class_time = (RelativeLayout) findViewById(R.id.layout_class_time);
		if (mCourseInfo == null) {
			return;
		}
		setCommonTitle(mCourseInfo.getCourseName());
		mTitleTextView.setText(mCourseInfo.getCourseName());
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		// Each tick recomputes elapsed time from the chronometer base rather than counting ticks.
		// For example 125000 ms gives a stored listened time of "125".
		chronometer.setFormat("ss"); // 秒
		chronometer
				.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
					
					@Override
					public void onChronometerTick(Chronometer chronometer) {
						long time = SystemClock.elapsedRealtime() - chronometer.getBase();
						lectureLog.setEndTime(""+System.currentTimeMillis());
						lectureLog.setListendTime(String.format("%d", time/1000));
						txt_join_time.setText(GeneralUtil.getSecound(time));
						// For students only, the log is written once per full minute (60, 120, ...
						// seconds). The first minute inserts it and keeps the returned entity with
						// its id. Later ticks reload it by id, stamp the new times and update it
						// on minute boundaries.
						if(!isTecahcer()){//如果是老师不加入数据库表中
							if(lectureLog.getId()!=-1){
								lectureLog=(LectureLog) DatabaseHelper.getInstand().findById(LectureLog.class, lectureLog.getId());
								lectureLog.setEndTime(""+System.currentTimeMillis());
								lectureLog.setListendTime(String.format("%d", time/1000));
								if (Integer.parseInt(lectureLog.getListendTime())%60==0&&Integer.parseInt(lectureLog.getListendTime())>0) {
									DatabaseHelper.getInstand().updateByPrimaryKey(lectureLog);
								}
							}else {
								 lectureLog.setEndTime(""+System.currentTimeMillis());
								 lectureLog.setListendTime(String.format("%d", time/1000));
								 if (Integer.parseInt(lectureLog.getListendTime())%60==0&&Integer.parseInt(lectureLog.getListendTime())>0) {
									lectureLog=(LectureLog) DatabaseHelper.getInstand().inertWidthEntity(lectureLog);
								 }
							}
						}
						// Every participant, teachers included, asks the server for the online
						// count once per full minute of listening.
						if (Integer.parseInt(lectureLog.getListendTime())%60==0&&Integer.parseInt(lectureLog.getListendTime())>0) {
							sendEmptyBackgroundMessage(MSG_UPDATE_CLASS_MEMBER);
						}
					}
				});

		// Only the teacher gets the right-hand close button and the title close layout, so only
		// the teacher can end the lecture.
		if (isTecahcer()) {
			mTitleRightLayout = setRightLayout(R.layout.view_class_title_right);
			mTitleCloseLinearLayout.setVisibility(View.VISIBLE);
		}
		
		// Voice control and member list share a pager whose indicator is hidden and whose swiping
		// is disabled, so users cannot switch these tabs here.
		classSoundFragment = ClassSoundFragment.newInstance();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", mCourseInfo);
		classSoundFragment.setArguments(bundle);
		mChattingFragment = new ChattingCoseFragment();

		ArrayList<Fragment> fragmentList = new ArrayList<>();
		fragmentList.add(mChattingFragment);
		fragmentList.add(classSoundFragment);
		CommonViewPagerAdapter adapter = new CommonViewPagerAdapter(
				getSupportFragmentManager());
		adapter.setFragments(fragmentList,
				new String[] { "语音控制", "学员列表" });
		mViewpagerCustomViewPager.setAdapter(adapter);
		mViewpagerCustomViewPager.setOffscreenPageLimit(1);
		mViewpagerCustomViewPager.setCanScroll(false);
		mTabpageindicatorTabPageIndicator
				.setViewPager(mViewpagerCustomViewPager);
		mTabpageindicatorTabPageIndicator.setVisibility(View.GONE);

		// initViewPage must run before showCourseWarePage, because that method reads vp and
		// fragmentList.
		mCurrentPage = mCourseInfo.getCurrentPage();
		initViewPage();
		
		showCourseWarePage(mCurrentPage, true);

		Log.e("code", mCourseInfo.getVoipToConfId());
		// Voice call to the course's conference id in hands-free mode; the teacher starts unmuted
		// and students start muted.
		mCallId = VoIPCallHelper.makeCall(ECVoIPCallManager.CallType.VOICE,
				mCourseInfo.getVoipToConfId());
		VoIPCallHelper.setHandFree();
		if (isTecahcer()) {
			VoIPCallHelper.setMute(false);
		} else {
			VoIPCallHelper.setMute(true);
		}
		
		// The toast is chosen by network type and role: a reassurance on wifi, otherwise a
		// data-cost warning worded for speaking or listening.
		String net=NetWorkUtil.getNetworkType(this);
		showToast(net=="wifi"?"当前处于wifi环境，请放心听讲":isTecahcer()?"你正在使用非wifi网络，开讲即将产生流量费用":"你正在使用非wifi网络，听讲即将产生流量费用");
	}

	/**
	 * Compares the course's teacher id with the logged-in user's id; requires mCourseInfo to be
	 * non-null.
	 */
	public boolean isTecahcer() {
		return (mCourseInfo.getTeacher().getUserId()).equals(UserManager
				.getUserInfo().getUserId());
	}

	private void initEvent() {
		// The close button exists only for the teacher, because mTitleRightLayout is only inflated
		// in that case.
		if (mTitleRightLayout != null) {
			mTitleRightLayout.findViewById(R.id.iv_close).setOnClickListener(
					this);
		}
		mCommonTitleBarinclude.findViewById(R.id.iv_member).setOnClickListener(
				this);
		mCommonTitleBarinclude.findViewById(R.id.iv_title).setOnClickListener(this);
		mExpandImageView.setOnClickListener(this);
		mSoundImageView.setOnClickListener(this);
		mTitleCloseLinearLayout.setOnClickListener(this);
		// Only text messages whose session id equals this course's group id are consumed as
		// commands. Every other message returns false and is left to the chat helper.
		IMChattingHelper.getInstance().setMessageIntercept(
				new IMChattingHelper.MessageHandler() {

					@Override
					public boolean handleMessage(ECMessage reMsg) {
						Log.d("little",
								"reMsg=" + reMsg.getBody().toString()
										+ reMsg.getSessionId()
										+ mCourseInfo.getRongGroupId());
						if (reMsg.getSessionId().equals(
								mCourseInfo.getRongGroupId())
								&& reMsg.getBody() instanceof ECTextMessageBody) {
							String msg = ((ECTextMessageBody) reMsg.getBody())
									.getMessage();
							handleCommand(msg, reMsg.getForm());
							return true;
						}
						return false;
					}
				});
	}

	/**
	 * Builds {type, value, session id = course id, session type = lecture} and sends it as a text
	 * message to the group. For example, ("goto", "3") makes every device show slide index 3.
	 * Nothing is sent when no chat manager is available, and the send result is not acted on.
	 */
	public void sendCommand(String type, String value) {
		try {
			JSONObject request = new JSONObject();
			request.put("type", type);
			request.put("value", value);
			request.put(GlobalEnum.chat_session_id.getName(),
					mCourseInfo.getCourseId());
			request.put(GlobalEnum.chat_session_type.getName(),
					GlobalEnum.chat_session_type_lecture.getName());
			ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
			msg.setTo(mCourseInfo.getRongGroupId());
			msg.setBody(new ECTextMessageBody(request.toString()));

			ECChatManager manager = SDKCoreHelper.getECChatManager();

			if (manager != null) {
				msg.setMsgTime(System.currentTimeMillis());
				manager.sendMessage(msg, new ECChatManager.OnSendMessageListener() {

					@Override
					public void onSendMessageComplete(ECError error,
							ECMessage message) {
						int status = error.errorCode;

					}

					@Override
					public void onProgress(String msgId, int totalByte,
							int progressByte) {

					}

				});

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void handleCommand(String command, String from) {
		// Empty commands are ignored, and malformed JSON is only printed, so a bad message changes
		// no state.
		Log.d("little", "handleCommand=" + command);
		if (!TextUtils.isEmpty(command)) {
			JSONObject json;
			try {
				json = new JSONObject(command);
				String type = json.optString("type");
				// Only the teacher pages, closes the class, switches the mic and sends users out; anyone may join or quit.
				if (!type.equals("join") && !type.equals("quit") && !mCourseInfo.getTeacher().getUserId().equals(from)) return;
				switch (type) {
				case "goto":
					// The value is an absolute slide index; passing true reloads the image into
					// the matching window fragment.
					mCurrentPage = Integer.parseInt(json.optString("value"));
					showCourseWarePage(mCurrentPage, true);
					break;
				case "close":// 老师关闭直播间
					// Closing relies on exitClassRoom to release the call; the broadcast lets the
					// course detail screen reset its status.
					exitClassRoom();
					sendBroadcast(new Intent(Actions.ActionEnum.CourseDetailActivity_reset_status.name()));
					showToast("讲座已经关闭");
					break;
				case "mic":// 老师关闭或打开麦克风
					String value = json.optString("value");
					if (value.equals("open")) { // 开启麦克风
						classSoundFragment.setStatus(true);
						// Both branches set the sound fragment's status before broadcasting, so
						// listeners read the updated state.
						sendBroadcast(new Intent("Basic.broadcast"));
					} else if (value.equals("close")) { // 关闭麦克风
						classSoundFragment.setStatus(false);
						sendBroadcast(new Intent("Basic.broadcast"));
					}
					break;
				case "getout":
					String name = json.optString("value");
					// The value has the form "realname#userId", the same form join and quit use.
					// The text after the last '#' is kept: "Li#1024" gives "1024". Without a '#',
					// lastIndexOf returns -1 and the whole string is kept.
					name = name.substring(name.lastIndexOf("#")+1, name.length());
					if (!TextUtils.isEmpty(name)) {
						if (name.equals(UserManager.getUserId())) { // 我被踢了
							exitClassRoom();
							showToast("你已经被踢出");
						} else {//其它用户踢人
							sendBroadcast(new Intent("action_class_member_changed"));
						}
					} else {
						sendBroadcast(new Intent("action_class_member_changed"));
					}
					break;
				// Join and quit share one branch, which only asks the member list to refresh.
				case "join":// 接听电话
				case "quit":// 挂断电话
					sendBroadcast(new Intent("action_class_member_changed"));
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ignores null courseware, out-of-range positions and empty URLs. With sly true it picks the
	 * window slot: the first slide goes to slot 0, the last to the last slot, and any middle slide
	 * to slot 1 so both neighbours stay swipeable. With 10 slides, page 4 goes to slot 1 and page
	 * 9 to slot 2. The label is 1-based, so page 4 of 10 reads "5/10".
	 */
	private void showCourseWarePage(int position, boolean sly) {
		if (mCourseWare == null || mCourseWare.length <= position
				|| TextUtils.isEmpty(mCourseWare[position])) {
			return;
		}
		if(sly){
			if(position!=(0)
					&&(position+1)!= mCourseWare.length){//如果不是第0张也不是最后一张
				FragmentReplayImage fragmentReplayImage = (FragmentReplayImage) fragmentList.get(1);
				fragmentReplayImage.setUrl(mCourseWare[position]);
				fragmentReplayImage.setIndex(position);
				fragmentReplayImage.reloadImage();
				vp.setCurrentItem(1);
	        }else if(position==0){
	        	FragmentReplayImage fragmentReplayImage = (FragmentReplayImage) fragmentList.get(0);
	        	fragmentReplayImage.setUrl(mCourseWare[position]);
	        	fragmentReplayImage.setIndex(position);
	        	fragmentReplayImage.reloadImage();
	        	vp.setCurrentItem(0);
	        }else if((position+1)== mCourseWare.length){
	        	FragmentReplayImage fragmentReplayImage = (FragmentReplayImage) fragmentList.get(fragmentList.size() - 1);
	        	fragmentReplayImage.setUrl(mCourseWare[position]);
	        	fragmentReplayImage.setIndex(position);
	        	fragmentReplayImage.reloadImage();
	        	vp.setCurrentItem(fragmentList.size() - 1);
	        }
		}
		mPageTextView.setText(position + 1 + "/" + mCourseWare.length);
		// For the teacher, every call broadcasts the page to the group and reports it to the
		// server in the background, including calls with sly false from swipes and rotations.
		if (isTecahcer()) {
			sendCommand("goto", String.valueOf(position));
			Message msg = obtainBackgroundMessage();
			msg.what = MSG_BACK_CHANGE_PAGE;
			msg.arg1 = position;
			sendBackgroundMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the "结束" button posts the close request; cancel does nothing.
		case R.id.iv_close: /*** 关闭直播间 **/
			ECAlertDialog buildAlert = ECAlertDialog.buildAlert(this, "结束之后不能再继续，您确定要结束讲座吗？", "取消",
					"结束", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendEmptyBackgroundMessage(MSG_BACK_CLOSE_CLASS);
						}
					});
			buildAlert.show();
			break;
		case R.id.iv_expand: {
			// Toggles orientation from the current configuration. Going to portrait restores the
			// title bar and tabs pager. Going to landscape hides the pager, enters full screen and
			// schedules the auto-hide.
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setFullScreen(false);
				mCommonTitleBarinclude.setVisibility(View.VISIBLE);
				mTabpageindicatorTabPageIndicator.setVisibility(View.GONE);
				mViewpagerCustomViewPager.setVisibility(View.VISIBLE);
				mTitleRelativeLayout.setVisibility(View.GONE);
				mExpandImageView.setImageResource(R.drawable.ic_class_full);
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setFullScreen(true);
				mTabpageindicatorTabPageIndicator.setVisibility(View.GONE);
				mViewpagerCustomViewPager.setVisibility(View.GONE);
				mExpandImageView.setImageResource(R.drawable.ic_class_small);
				// UI层隐藏
				sendEmptyBackgroundMessage(MSG_UPDATE_CLASS_TITLE);
			}
			break;
		}
		case R.id.iv_sound:
			// The view's tag holds "0" or "1" to track which icon is shown; setHandFree is called
			// in both cases.
			if (v.getTag().toString().equals("0")) {
				v.setTag("1");
				mSoundImageView.setImageResource(R.drawable.earth);

			} else {
				v.setTag("0");
				mSoundImageView.setImageResource(R.drawable.speak);
			}
			VoIPCallHelper.setHandFree();
			break;
		case R.id.iv_member:
		case R.id.iv_title:
			Intent intent = new Intent(ClassRoomActivity.this,
					ClassRoomMemberActivity.class);
			intent.putExtra("info", mCourseInfo);
			startActivity(intent);
			break;
		// This path posts the close request directly, without the confirmation dialog that
		// iv_close shows.
		case R.id.layout_class_title_close:
			sendEmptyBackgroundMessage(MSG_BACK_CLOSE_CLASS);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
		case MSG_UI_CHANGE_PAGE_SUCCEED:

			break;
		case MSG_UI_CHANGE_PAGE_FAILED:

			break;
		case MSG_UI_CLOSE_CLASS_SUCCEED:
			// "close" is sent before exitClassRoom, so students receive it while this device is
			// still in the room.
			sendCommand("close", "讲师关闭了讲座！请退出讲座！");
			exitClassRoom();
			showToast("讲座已结束");
			sendBroadcast(new Intent(Actions.ActionEnum.CourseDetailActivity_reset_status.name()));
			break;
		case MSG_UI_CLOSE_CLASS_FAILED:
			break;
		case MSG_UI_GET_MEMBER:
			// A count of zero leaves the previous label in place.
			if(Members!=0){
				iv_member.setText(Members + "人在线");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Latest online count from the server, written by the count thread and shown by
	 * MSG_UI_GET_MEMBER.
	 */
	private int Members;
	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case MSG_BACK_CHANGE_PAGE:
			// arg1 carries the page index set in showCourseWarePage. A null response counts as
			// failure, and both outcomes currently leave the UI unchanged.
			ChangeClassPageTask task = new ChangeClassPageTask();
			ChangeClassPageTask.ChangeClassPageTaskRespone respone = task.request(
					mCourseInfo.getCourseId(), msg.arg1);
			if (respone != null && respone.isOk()) {
				sendEmptyUiMessage(MSG_UI_CHANGE_PAGE_SUCCEED);
			} else {
				sendEmptyUiMessage(MSG_UI_CHANGE_PAGE_FAILED);
			}
			break;
		case MSG_BACK_CLOSE_CLASS:
			// The progress dialog stays up for the whole close request, and only success continues
			// to MSG_UI_CLOSE_CLASS_SUCCEED.
			showProcessDialog();
			ChangeCourseStateTask closeTask = new ChangeCourseStateTask();
			ChangeCourseStateTask.ChangeCourseStateTaskRespone closeResponse = closeTask.request(
					mCourseInfo.getCourseId(), ChangeCourseStateTask.TYPE_CLOSE_CLASS);
			if (closeResponse != null && closeResponse.isOk()) {
				sendEmptyUiMessage(MSG_UI_CLOSE_CLASS_SUCCEED);
			} else {
				sendEmptyUiMessage(MSG_UI_CLOSE_CLASS_FAILED);
			}
			dismissProcessDialog();
			break;
		case MSG_UPDATE_CLASS_MEMBER:
			// The count query runs on its own thread; a null response skips the UI update.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					GetOnlineCountTask task=new GetOnlineCountTask();
					Bundle bundle=new Bundle();
					bundle.putString("id", mCourseInfo.getCourseId());
				   	GetOnlineCountTask.GetOnlineCountTaskRespone countResponse = task.request(bundle);
				   	if (countResponse!=null) {
						Members=countResponse.getUserInfos();
						sendEmptyUiMessage(MSG_UI_GET_MEMBER);
					}
				}
			}).start();
					 

			break;
		case MSG_UPDATE_CLASS_TITLE:
			// Schedules the hide three seconds later. Each ACTION_DOWN on the slides shows the
			// title and time again, cancels the pending hide and schedules a new one. The listener
			// returns false, so the pager still handles the touch.
			Message msg1 =handler.obtainMessage(MOBILE_QUERY);
			handler.sendMessageDelayed(msg1, 3000);
			vp.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						layout_class_time.setVisibility(View.VISIBLE);
						mCommonTitleBarinclude.setVisibility(View.VISIBLE);
						handler.removeMessages(MOBILE_QUERY);
						Message msg2 =handler.obtainMessage(MOBILE_QUERY);
						handler.sendMessageDelayed(msg2, 3000);
					}
					return false;
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only while landscape; in portrait the pending hide message is ignored.
	 */
	private class EffectInVisiableHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MOBILE_QUERY&& getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
				mCommonTitleBarinclude.setVisibility(View.GONE);
				mTitleRelativeLayout.setVisibility(View.GONE);
				layout_class_time.setVisibility(View.GONE);

			}
		};
	}

	/**
	 * 设屏状态
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Each window fragment whose image view already exists is reset and reloaded, and Glide's
		// memory cache is cleared, so images are fetched again for the new size. The label is
		// refreshed with sly false, which for the teacher also re-broadcasts the page.
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("info", "landscape");
			for (Fragment fragment : fragmentList) {
				FragmentReplayImage fragmentReplayImage=(FragmentReplayImage) fragment;
				if (fragmentReplayImage.imgPpd!=null) {
					fragmentReplayImage.resetImage();
					fragmentReplayImage.reloadImage();
				}
			}
			Glide.get(this).clearMemory();
			showCourseWarePage(mCurrentPage,false);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("info", "portrait");
			for (Fragment fragment : fragmentList) {
				FragmentReplayImage fragmentReplayImage=(FragmentReplayImage) fragment;
				if (fragmentReplayImage.imgPpd!=null) {
					fragmentReplayImage.resetImage();
					fragmentReplayImage.reloadImage();
				}
			}
			Glide.get(this).clearMemory();
			showCourseWarePage(mCurrentPage,false);
		}
	}

	/**
	 * Adds or clears the window's full-screen flag; leaving full screen also keeps the tabs
	 * indicator hidden.
	 */
	private void setFullScreen(boolean fullScreen) {
		if (fullScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mTabpageindicatorTabPageIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * Swipe-to-go-back is turned off so swipes reach the slide pager.
	 */
	@Override
	protected boolean isEnableSwipe() {
		return false;
	}

	@Override
	protected void changeTintColor(SystemBarTintManager mTintManager) {

	}

	@Override
	public void onMakeCallback(ECError error, String callId, String caller) {
		showToast("onMakeCallback code=" + error.errorCode);
	}

	@Override
	public void onCallAlerting(String callId) {

	}

	@Override
	public void onCallProceeding(String callid) {

	}

	@Override
	public void onCallAnswered(String callId) {
		showToast("语音连接成功");
		if ( mCourseInfo.getIsteacher()==0) {// 只有学生才处理加入房间
			sendCommand(
					"join",
					UserManager.getUserInfo().getRealname() + "#"
							+ UserManager.getUserInfo().getUserId());
		}
		chronometer.start();	
	}

	@Override
	public void onCallReleased(String callId) {

	}

	@Override
	public void onVideoRatioChanged(VideoRatio videoratio) {
	}

	@Override
	public void onMakeCallFailed(String callId, int reason) {
		// For any reason code other than 175603 the call is released and the room closed; with
		// that code the room stays open.
		showToast("语音连接失败 code=" + reason);
		if (reason != 175603) {
			VoIPCallHelper.releaseCall(mCallId);
			finish();
		}
	}

	/**
	 * The title back button and the system back both go through exitClassRoom, so a student's quit
	 * is always announced.
	 */
	@Override
	protected void onBackBtnClick() {
		exitClassRoom();
	}

	@Override
	public void onBackPressed() {
		exitClassRoom();
	}

	private void exitClassRoom() {
		// Students announce "quit" with the same "realname#userId" value as join; the teacher
		// sends nothing.
		if (mCourseInfo.getIsteacher()==0) {// 只有学生才处理退出房间
			sendCommand(
					"quit",
					UserManager.getUserInfo().getRealname() + "#"
							+ UserManager.getUserInfo().getUserId());
		}
		VoIPCallHelper.releaseCall(mCallId);
		finish();
	}

	/** 点击返回按钮切换竖屏显示 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, back reuses the expand toggle to return to portrait and consumes the key,
		// so the room stays open.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mExpandImageView.callOnClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/** 资源回收 */
	@Override
	public void finish() {
		// Stops the timer. Students then submit their listening time. The hash-code map is cleared
		// here as it was on entry.
		chronometer.stop();
		if (!isTecahcer()) {
			GetLectureInfoTask getLectureInfoTask=new GetLectureInfoTask();
			getLectureInfoTask.requestSubmitTime();
		}
		XHashCodeMap.getInstand().mapHashCode.clear();
		super.finish();
	}

	/**
	 * The slide pager holds at most three fragments, reused as a sliding window over mCourseWare.
	 */
	ViewPagerAdapter vpAdapter;
    ArrayList<Fragment> fragmentList;
    private CustomViewPager vp;
    private void initViewPage() {   
        vp = (CustomViewPager) findViewById(R.id.viewpagerPics);   
        fragmentList = new ArrayList<Fragment>(); 
        
        if(mCourseWare!=null&&mCourseWare.length>0){
            vp.setOffscreenPageLimit(1);
        	// Creates one fragment per slide but stops after index 2. Ten slides give fragments
        	// for 0, 1 and 2; two slides give two fragments.
        	for (int i = 0; i < mCourseWare.length; i++) {
        		fragmentList.add(new FragmentReplayImage(mCourseWare[i],i));
        		if (i == 2) {
					break;
				}
        	}
		}
        // Only the teacher can swipe; students follow the teacher's "goto" commands.
        if(!isTecahcer()){
        	vp.setCanScroll(false);
        }
    	vp.setOnPageChangeListener(new OtherViewPageOnPageChangeListener());
        vpAdapter = new ViewPagerAdapter(getSupportFragmentManager());   
        vpAdapter.setFragments(fragmentList);
        vp.setAdapter(vpAdapter);   
    }
    private class OtherViewPageOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int i) {
			// Converts the pager position into a slide index by finding the fragment's URL in
			// mCourseWare (first case-insensitive match), then updates the label without
			// reloading.
			int position = Integer.valueOf(i);					
			mCurrentPage=position;
			FragmentReplayImage fragmentReplayImage = (FragmentReplayImage) fragmentList.get(position);
			for (int j = 0; j < mCourseWare.length; j++) {
				if (mCourseWare[j].equalsIgnoreCase(fragmentReplayImage.getUrl())) {
					mCurrentPage = j;
					break;
				}
			}
			showCourseWarePage(mCurrentPage,false);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageScrollStateChanged(int i) {
			// When scrolling settles on an edge slot, the window is re-centred. The middle
			// fragment takes the new centre slide, the pager jumps back to slot 1 without
			// animation, and the outer slots take the centre's neighbours.
			if (i == ViewPager.SCROLL_STATE_IDLE) {
				FragmentReplayImage fragmentReplayImage=null;
				int position;			
	            if (vp.getCurrentItem() == 0) {
	              // Example with 10 slides: slot 1 shows index 5 and the user swipes to slot 0.
	              // The centre becomes 4, slot 1 loads 4, slot 0 loads 3 and slot 2 loads 5. If
	              // the new centre would be 0 or less, the pager stays on slot 0, which already
	              // shows the first slide.
	              fragmentReplayImage = (FragmentReplayImage) fragmentList.get(1);
	              position=0;
	              for (int j = 0; j < mCourseWare.length; j++) {
						if (mCourseWare[j].equalsIgnoreCase(fragmentReplayImage.getUrl())) {
							position = j-1;//ViewPage 1个Fragment 对应着相应的Image视图，
							if (position<=0) {//第一个2个Fragment没有滑动过去，又从1移动到0,已经越界
								return;
							}
							fragmentReplayImage.setUrl(mCourseWare[position]);
							fragmentReplayImage.setIndex(position);
							fragmentReplayImage.reloadImage();
							vp.setCurrentItem(1, false);
							break;
						}
					}

	                FragmentReplayImage f0 = (FragmentReplayImage) fragmentList.get(0);
	                // Stops before touching slot 0 or 2 when the neighbour index would fall
	                // outside the slides. The remaining slots keep their current images.
	                if (position-1 < 0) {//检测到第一张越界
						return;
					}
	                f0.setUrl(mCourseWare[position-1]);
	                f0.setIndex(position-1);
	                f0.reloadImage();
	                
	                FragmentReplayImage f2 = (FragmentReplayImage) fragmentList.get(2);
	                if (position+1>mCourseWare.length-1) {//检测到最后一张越界
						return;
					}
	                f2.setUrl(mCourseWare[position+1]);
	                f2.setIndex(position+1);
	                f2.reloadImage();
	            } else if (vp.getCurrentItem() == 2) {
	              // Mirror case: the centre becomes the middle slide's index plus one. With 10
	              // slides and slot 1 showing 5, the centre becomes 6, slot 2 loads 7 and slot 0
	              // loads 5. Reaching index 9 returns early, leaving the last slide in slot 2.
	              fragmentReplayImage = (FragmentReplayImage) fragmentList.get(1);
	              position = 0;
	              for (int j = 0; j < mCourseWare.length; j++) {
						if (mCourseWare[j].equalsIgnoreCase	(fragmentReplayImage.getUrl())) {
							position = j+1;//ViewPage 1个Fragment 对应着相应的Image视图，
							if (position>=mCourseWare.length-1) {//第一个2个Fragment没有滑动过去，又从1移动到2,老大已经越界
								return;
							}
							fragmentReplayImage.setUrl(mCourseWare[position]);
							fragmentReplayImage.setIndex(position);
							fragmentReplayImage.reloadImage();
							vp.setCurrentItem(1, false);
							break;
						}
					}

	                FragmentReplayImage f2 = (FragmentReplayImage) fragmentList.get(2);
	                if (position+1>mCourseWare.length-1) {//检测到最后一张越界
						return;
					}
	                f2.setUrl(mCourseWare[position+1]);
	                f2.setIndex(position+1);
	                f2.reloadImage();
	                
	                FragmentReplayImage f0 = (FragmentReplayImage) fragmentList.get(0);
	                if (position-1 < 0) {//检测到第一张越界
						return;
					}
	                f0.setUrl(mCourseWare[position-1]);
	                f0.setIndex(position-1);
	                f0.reloadImage();
	                
	            }
			}
		}
    	
    }
	/**
	 * Delegates to the chat fragment and returns false before that fragment exists.
	 */
	public boolean isGroupChat(){
		if (mChattingFragment!=null) {
			return mChattingFragment.isGroupChat();
		}
		return false;     
	} 
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		

		LogUtil.d("", "chatting ui on key up");
		return super.onKeyUp(keyCode, event);
		
	}
	
	
	@Override
	protected void onDestroy() {
		// Removes the group-command intercept so later group messages are no longer routed to this
		// destroyed activity.
		IMChattingHelper.getInstance().setMessageIntercept(null);
		super.onDestroy();
	}
	@Override
	public void onChattingAttach() {     
		
	}
	@Override
	public void onTrimMemory(int level) {
		// Glide's memory cache must be cleared on the main thread, so the clear is posted to the
		// UI handler.
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				Glide.get(ClassRoomActivity.this).clearMemory();

			}
		});

		super.onTrimMemory(level);
	}
}
