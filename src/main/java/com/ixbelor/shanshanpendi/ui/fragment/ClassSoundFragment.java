/*
 * Drives the classroom microphone panel, where the course teacher switches the whole class between
 * a muted mode and an open mode, and students ask for the microphone or give it back. initView and
 * the mic-panel callbacks post MSG_BACK_* messages. handleBackgroundMessage runs the matching
 * server request and answers with an MSG_UI_* message that carries the same arg1. handleUiMessage
 * then sets the mic widget's type, the VoIP mute state and the command relayed through
 * ClassRoomActivity. The isSpeaking and canQiangMic flags are shared by both handlers and decide
 * which requests are sent and which idle state the widget returns to.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.protocol.ChangeClassVoiceTask;
import com.ixbelor.shanshanpendi.protocol.ClassRobVoiceTask;
import com.ixbelor.shanshanpendi.protocol.GetStatusTask;
import com.ixbelor.shanshanpendi.ui.activity.ClassRoomActivity;
import com.ixbelor.shanshanpendi.ui.widgets.InterPhoneMicController;
import com.yuntongxun.ecdemo.common.utils.YunUtils;
import com.yuntongxun.ecdemo.ui.voip.VoIPCallHelper;

public class ClassSoundFragment extends BaseWorkerFragment implements InterPhoneMicController.OnInterPhoneMicListener {
	/**
	 * Codes come in pairs: each MSG_BACK_* request is answered by a UI code. 17 is answered by 1
	 * or 2, 18 by 3 or 4, and 19 by 5.
	 */
	private final static int MSG_UI_CHANGE_VOICE_SUCCEED = 1;
	private final static int MSG_UI_CHANGE_VOICE_FAILED = 2;
	private final static int MSG_BACK_CHANGE_VOICE_STATE = 17;

	private final static int MSG_UI_ROB_VOICE_SUCCEED = 3;
	private final static int MSG_UI_ROB_VOICE_FAILED = 4;
	private final static int MSG_BACK_ROB_VOICE = 18;
	private final static int MSG_UI_GET_STATUS = 5;
	private final static int MSG_BACK_GET_STATUS = 19;


    /**
     * Assigned only in initView, so setStatus and the UI handler need the view to exist first.
     */
    public InterPhoneMicController mInterPhoneMicController;
	private ClassRoomActivity activity;
    public static ClassSoundFragment newInstance() {
        return new ClassSoundFragment();
    }

	private TextView statusText;
	private ImageView statusIcon;
    /**
     * Set true only after a successful get-mic request. A successful release or any failed rob
     * request resets it. A release reaches the server only while it is true.
     */
    private boolean isSpeaking=false;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments fail fast here instead of later in isTecahcer or in a request.
        if (args == null) {
            throw new RuntimeException("获取的bundle为空");
        }
		// The host must be a ClassRoomActivity, because mode changes and mic grants are relayed
		// through its sendCommand.
		activity = (ClassRoomActivity) getActivity();
        // The course comes from the "info" extra; its id goes into every request, and its teacher
        // decides the role.
        mCourseInfo = (CourseInfo) args.getSerializable("info");
    }
    private CourseInfo mCourseInfo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_class_sound,null);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initEvent();
	}
	private void initView(View view) {
		statusText = (TextView) view.findViewById(R.id.state_text);
		statusIcon = (ImageView) view.findViewById(R.id.icon_state);
		mInterPhoneMicController = (InterPhoneMicController) view.findViewById(R.id.inter_phone_speak_ly);
		mInterPhoneMicController.setInterSpeakEnabled(true);
		// On entry the teacher at once asks for teacher-only voice, so the session starts in the
		// muted mode. A student instead asks the server for the current class status.
		if(isTecahcer()){
			Message msg = obtainBackgroundMessage();
			msg.what = MSG_BACK_CHANGE_VOICE_STATE;
			msg.arg1 = ChangeClassVoiceTask.STATE_TEACHER_VOICE;
			sendBackgroundMessage(msg);
		}else{
			sendEmptyBackgroundMessage(MSG_BACK_GET_STATUS);
		}
	}

	private void initEvent() {
		mInterPhoneMicController.setOnInterPhoneMicListener(this);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
			// arg1 echoes the requested state, so the widget follows what the server accepted and
			// the room is told through a "mic" command.
			case MSG_UI_CHANGE_VOICE_SUCCEED:
				/**arg.1 = 1 表示 切换至全体发言模式; arg.1 = 0 表示 切换至全体禁言模式**/
				if(msg.arg1==ChangeClassVoiceTask.STATE_TEACHER_VOICE){
					mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.TEACHER_CONTROL);
					mInterPhoneMicController.invalidate();
					showToast("您已经切换至全体禁言模式，只有您可以继续发言！");
					activity.sendCommand("mic","close");
				}else{
					mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.TEACHER_IDLE);
					mInterPhoneMicController.invalidate();
					showToast("您已经切换至全体发言模式，学员将申请话筒发言，您负责解答！");
					activity.sendCommand("mic","open");
				}
				break;
			// A rejected mode change leaves the teacher muted in TEACHER_CONTROL, whichever state
			// was requested.
			case MSG_UI_CHANGE_VOICE_FAILED:
				VoIPCallHelper.setMute(true);
				mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.TEACHER_CONTROL);
				break;
			// The status is parsed from the string form of obj, and a missing obj counts as 0.
			// Example: obj 1 sets canQiangMic and shows the second label and icon, while obj 0
			// shows the first pair. A 0 never clears canQiangMic.
			case MSG_UI_GET_STATUS:
				int status=0;
				if(msg!=null && msg.obj!=null){
			    	status=Integer.parseInt(msg.obj+"");
				}
				if(status==0){
					statusText.setText("禁止发言");
					statusIcon.setImageResource(R.drawable.icon_radio);
				}else{
					statusText.setText("按下抢麦");
					canQiangMic=true;
					statusIcon.setImageResource(R.drawable.icon_radio_s);
				}
				break;
			// A granted mic unmutes VoIP and tells the room, by the user's real name, who holds
			// it.
			case MSG_UI_ROB_VOICE_SUCCEED:
				/**arg.1 = 1 表示 释放话筒; arg.1 = 0 表示 获取话筒**/
				if(msg.arg1==ClassRobVoiceTask.FLAG_GET_VOICE){
					YunUtils.shakeControlMic(getActivity(),true);
					mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.CONTROL);
					VoIPCallHelper.setMute(false);
					activity.sendCommand("assign",UserManager.getUserInfo().getRealname());
					showToast("您已经获得话筒，请发言!");
				}else{
					// The fallback after a release is IDLE when grabbing is allowed and
					// TEACHER_CONTROL otherwise. The failed case below uses the same fallback.
					VoIPCallHelper.setMute(true);
					if(canQiangMic){
						mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.IDLE);

					}else{
						mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.TEACHER_CONTROL);
					}
				}
				break;
			case MSG_UI_ROB_VOICE_FAILED:
				VoIPCallHelper.setMute(true);
				if(canQiangMic){
					mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.IDLE);

				}else{
					mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.TEACHER_CONTROL);
				}
				break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
			case MSG_BACK_CHANGE_VOICE_STATE:
				// A null response and a not-ok response are both treated as failure.
				ChangeClassVoiceTask.ChangeClassVoiceTaskResponse response=(new ChangeClassVoiceTask()).request(mCourseInfo.getCourseId(),msg.arg1);
				Message m = obtainUiMessage();
				m.arg1=msg.arg1;
				if(response!=null && response.isOk()){
					m.what = MSG_UI_CHANGE_VOICE_SUCCEED;
				}else{
					m.what = MSG_UI_CHANGE_VOICE_FAILED;
				}
				sendUiMessage(m);
				break;
			case MSG_BACK_ROB_VOICE:
				ClassRobVoiceTask.ClassRobVoiceTaskResponse robResponse =new ClassRobVoiceTask.ClassRobVoiceTaskResponse();
				// releasing the mic without holding it is rejected locally
				if(msg.arg1!=ClassRobVoiceTask.FLAG_GET_VOICE && !isSpeaking){
					robResponse.setIsOk(false);
				}else{
					robResponse=(new ClassRobVoiceTask()).request(mCourseInfo.getCourseId(),msg.arg1);
				}

				Message mr = obtainUiMessage();
				mr.arg1=msg.arg1;
				// Example: a successful get sets isSpeaking true, and a successful release sets it
				// false. Any failure also sets it false, so a later release is rejected without a
				// request.
				if(robResponse!=null && robResponse.isOk()){
					mr.what = MSG_UI_ROB_VOICE_SUCCEED;
					isSpeaking=(msg.arg1==ClassRobVoiceTask.FLAG_GET_VOICE);
				}else{
					mr.what = MSG_UI_ROB_VOICE_FAILED;
					isSpeaking=false;
				}
				sendUiMessage(mr);
				break;
			// Only a successful reply reaches the UI. On failure the labels and canQiangMic stay
			// as they were.
			case MSG_BACK_GET_STATUS:
				GetStatusTask.StatusTaskRespone respone=(new GetStatusTask()).request(mCourseInfo.getCourseId());
				if(respone!=null && respone.isOk()){
					Message m1 = obtainUiMessage();
					m1.obj=respone.getStatus();
					m1.what = MSG_UI_GET_STATUS;
					sendUiMessage(m1);
				}
				break;
		}
	}
 	/**
 	 * Set by a non-zero status reply or by setStatus. It picks IDLE or TEACHER_CONTROL when a
 	 * student's mic is released or refused.
 	 */
 	boolean canQiangMic=false;
	/**
	 * Teacher toggle: from TEACHER_CONTROL it asks for member voice, and from any other type it
	 * asks for teacher voice. The widget changes only when the reply arrives.
	 */
	@Override
	public void onPrepareControlMic() {
		if(isTecahcer()){
			Message msg = obtainBackgroundMessage();
			msg.what = MSG_BACK_CHANGE_VOICE_STATE;
			if(mInterPhoneMicController.getMicType()==InterPhoneMicController.MicType.TEACHER_CONTROL){
				msg.arg1=ChangeClassVoiceTask.STATE_MEMBER_VOICE;
			}else{
				msg.arg1=ChangeClassVoiceTask.STATE_TEACHER_VOICE;
			}
			sendBackgroundMessage(msg);
		}
	}

	/**
	 * Students only; for the teacher this callback does nothing.
	 */
	@Override
	public void onControlMic() {
		if(!isTecahcer()) {
			showToast("正在申请话筒，请稍等...");
			Message msg = obtainBackgroundMessage();
			msg.what = MSG_BACK_ROB_VOICE;
			msg.arg1 = ClassRobVoiceTask.FLAG_GET_VOICE;
			sendBackgroundMessage(msg);
		}
	}
	/**
	 * The release is sent even when the mic was never held; the background handler turns that case
	 * into a failure.
	 */
	@Override
	public void onReleaseMic() {
		if(!isTecahcer()){
			Message msg = obtainBackgroundMessage();
			msg.what = MSG_BACK_ROB_VOICE;
			msg.arg1 =ClassRobVoiceTask.FLAY_RELEASE_VOICE;
			sendBackgroundMessage(msg);
		}
	}
	/**
	 * The role is recomputed on each call from the course teacher's id and the logged-in user's
	 * id.
	 */
	private boolean isTecahcer(){
		return mCourseInfo.getTeacher().getUserId().equals(UserManager.getUserInfo().getUserId());
	}

	/**
	 * Public entry point that sets the class-wide mic permission. It unmutes the user, shows IDLE
	 * when grabbing is allowed or TEACHER_CONTROL otherwise, and keeps the value for later
	 * fallbacks.
	 */
	public void setStatus(boolean status){
		canQiangMic=status;
		Log.e("change state",status+"----");
		VoIPCallHelper.setMute(false);
		if(status){
			mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.IDLE);
		}else{
			mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.TEACHER_CONTROL);
		}
	}
}
