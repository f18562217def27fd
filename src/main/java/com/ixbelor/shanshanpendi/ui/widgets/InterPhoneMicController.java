/*
 * A push-to-talk button whose label and background follow the MicType given to setControlMicType.
 * Touches go to the listener only after setInterSpeakEnabled(true) and setOnInterPhoneMicListener;
 * otherwise the text view handles them as usual. The type changes only through setControlMicType,
 * never through a touch.
 */
package com.ixbelor.shanshanpendi.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 课堂话筒按钮：按下申请（老师为切换全体发言/禁言），松开释放，按话筒状态显示
 */
public class InterPhoneMicController extends TextView {

	public enum MicType {
		/** 可以抢麦 */
		IDLE,
		/** 自己持有话筒 */
		CONTROL,
		/** 全体禁言，只有老师发言 */
		TEACHER_CONTROL,
		/** 全体发言 */
		TEACHER_IDLE
	}

	public interface OnInterPhoneMicListener {
		void onPrepareControlMic();

		void onControlMic();

		void onReleaseMic();
	}

	private MicType mMicType = MicType.IDLE;
	private boolean mInterSpeakEnabled;
	private OnInterPhoneMicListener mListener;

	public InterPhoneMicController(Context context) {
		this(context, null);
	}

	public InterPhoneMicController(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		// 56 dp in pixels, truncated; at density 2 that is 112.
		setMinHeight((int) (56 * getResources().getDisplayMetrics().density));
		setTextColor(Color.WHITE);
		// Shows the IDLE label before any type is set.
		showMicType();
	}

	public void setInterSpeakEnabled(boolean enabled) {
		mInterSpeakEnabled = enabled;
	}

	public void setOnInterPhoneMicListener(OnInterPhoneMicListener listener) {
		mListener = listener;
	}

	public MicType getMicType() {
		return mMicType;
	}

	public void setControlMicType(MicType type) {
		mMicType = type;
		showMicType();
	}

	private void showMicType() {
		switch (mMicType) {
			case CONTROL:
				setText("松开释放话筒");
				setBackgroundColor(Color.rgb(0x43, 0xA0, 0x47));
				break;
			case TEACHER_CONTROL:
				setText("全体禁言");
				setBackgroundColor(Color.rgb(0x75, 0x75, 0x75));
				break;
			case TEACHER_IDLE:
				setText("全体发言");
				setBackgroundColor(Color.rgb(0xFB, 0x8C, 0x00));
				break;
			default:
				setText("按下抢麦");
				setBackgroundColor(Color.rgb(0x2E, 0x9B, 0xD6));
				break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mInterSpeakEnabled || mListener == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press asks the listener to prepare and then to take the mic, in that order.
				mListener.onPrepareControlMic();
				mListener.onControlMic();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mListener.onReleaseMic();
				return true;
		}
		// Other actions, such as moves, are consumed too, so the gesture keeps reaching this view
		// until it is released or cancelled.
		return true;
	}
}
