/*
 * Plays back a recorded course. It shows courseware images in a three-slot pager that reuses its
 * fragments, and a sliding drawer grid of recorded sections whose taps broadcast a play request.
 * It also switches between portrait and full-screen landscape, and routes audio between speaker
 * and earpiece from the proximity sensor. Clicks post background messages that run network tasks
 * and then post UI messages with the result. onCreate must run initData before the view setup,
 * because initView, initViewPage and initGridView all read mCourseInfo or mCourseWare. The sensor
 * listener is registered in onResume and removed in onPause.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.entity.LectureInfo;
import com.ixbelor.shanshanpendi.protocol.ChangeClassPageTask;
import com.ixbelor.shanshanpendi.protocol.ChangeCourseStateTask;
import com.ixbelor.shanshanpendi.protocol.GetLectureInfoTask;
import com.ixbelor.shanshanpendi.ui.adapter.ViewPagerAdapter;
import com.ixbelor.shanshanpendi.ui.fragment.ClassReplayFragment;
import com.ixbelor.shanshanpendi.ui.fragment.FragmentReplayImage;
import com.ixbelor.shanshanpendi.ui.widgets.CustomViewPager;
import com.ixbelor.shanshanpendi.utils.GeneralUtil;
import com.ixbelor.framework.utils.LogUtil;
import com.ixbelor.framework.utils.NetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, pager-change and sensor listener, so each of those callbacks below is
 * wired to this instance.
 */
public class ClassRoomReplayActivity extends BaseTitleFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, SensorEventListener {
	/**
	 * Background message codes, sent through sendEmptyBackgroundMessage and dispatched in
	 * handleBackgroundMessage.
	 */
	private static final int MSG_BACK_CHANGE_PAGE = 17;
	private static final int MSG_BACK_CLOSE_CLASS = 18;
	/**
	 * UI message codes that handleBackgroundMessage posts back with the result of each network
	 * task.
	 */
	private static final int MSG_UI_CHANGE_PAGE_SUCCEED = 1;
	private static final int MSG_UI_CHANGE_PAGE_FAILED = 2;

	private static final int MSG_UI_CLOSE_CLASS_SUCCEED = 3;

	private static final int MSG_UI_CLOSE_CLASS_FAILED = 4;
	private ImageView mExpandImageView;
	private ImageView mSoundImageView;
	private RelativeLayout mTitleRelativeLayout;
	private TextView mTitleTextView;
	private FrameLayout mCoursewareFrameLayout;
	private CourseInfo mCourseInfo;
	/**
	 * Courseware image URLs in page order. It stays null when the intent carries no "info" extra,
	 * and its length is the total shown in the page counter.
	 */
	private String[] mCourseWare;
	private TextView mPageTextView;
	private LinearLayout div_fragment_play;
	private View mCommonTitleBarinclude;

	ViewPagerAdapter vpAdapter;
	/**
	 * Holds at most three FragmentReplayImage pages, which onPageScrollStateChanged reuses as a
	 * sliding window over mCourseWare.
	 */
	ArrayList<Fragment> fragmentList;

	private SlidingDrawer sd;
	private ImageView iv;
	private GridView gridView;
	private LayoutInflater mInflater;
	SensorManager _sensorManager = null;
	Sensor mProximiny = null;
	AudioManager audioManager = null;
	/**
	 * Last proximity reading, compared against the sensor's maximum range in onSensorChanged.
	 */
	float f_proximiny;
	private LectureInfo lectureInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		initViewPage();
		initEvent();
		initGridView();

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		_sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The sensor is only looked up here; listening starts in onResume.
		mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ClassRoomReplayActivity");
		_sensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
	}

	private void initData() {
		// Both entities arrive as Serializable intent extras under the keys "info" and
		// "lectureInfo".
		mCourseInfo = (CourseInfo) this.getIntent().getSerializableExtra("info");
		lectureInfo = (LectureInfo) this.getIntent().getSerializableExtra("lectureInfo");
		if (mCourseInfo != null) {
			mCourseWare = mCourseInfo.getCourseWare();
		}
		ClassReplayFragment.getInstand(mCourseInfo);
	}

	private void initView() {
		setContentView(R.layout.activity_class_room_replay);
		mCommonTitleBarinclude = findViewById(R.id.common_title_bar);
		mTitleTextView = (TextView) findViewById(R.id.tv_title);
		mTitleRelativeLayout = (RelativeLayout) findViewById(R.id.layout_class_title);
		mPageTextView = (TextView) findViewById(R.id.tv_page);
		mExpandImageView = (ImageView) findViewById(R.id.iv_expand);
		mSoundImageView = (ImageView) findViewById(R.id.iv_sound);
		mCoursewareFrameLayout = (FrameLayout) findViewById(R.id.layout_courseware);
		div_fragment_play = (LinearLayout) findViewById(R.id.div_fragment_play);
		// Without a CourseInfo, the title, page counter and network toast are skipped.
		if (mCourseInfo == null)
			return;
		setCommonTitle(mCourseInfo.getCourseName());
		mTitleTextView.setText(mCourseInfo.getCourseName());
		// vp is still null at this point because initViewPage runs later, so the counter shows
		// "1/N".
		showCourseWarePage();
		// Picks one of two toast texts depending on whether the reported network type is "wifi".
		showToast((NetWorkUtil.getNetworkType(this) == "wifi") ? "当前处于wifi环境，请放心听讲" : "你正在使用非wifi网络，开讲即将产生流量费用");
	}

	private void initEvent() {
		mExpandImageView.setOnClickListener(this);
		mSoundImageView.setOnClickListener(this);
	}

	/**
	 * Assigned in initViewPage; showCourseWarePage and the scroll handler rely on it being set.
	 */
	private CustomViewPager vp;

	private void initGridView() {
		gridView = (GridView) findViewById(R.id.gview);
		sd = (SlidingDrawer) findViewById(R.id.sliding);
		iv = (ImageView) findViewById(R.id.imageViewIcon);
		// The grid gets one cell per recorded URL.
		GridAdapter adapter = new GridAdapter(mCourseInfo.getRecordUrlList(), this);
		gridView.setAdapter(adapter);
		// The drawer's handle icon flips between the down and up images as the drawer opens and
		// closes.
		sd.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				iv.setImageResource(R.drawable.down);
			}
		});

		sd.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				iv.setImageResource(R.drawable.up);
			}
		});
	}

	/**
	 * The real page comes from the visible fragment's zero-based index, not the pager slot,
	 * because there are only three slots. For example, a visible fragment with index 4 out of 10
	 * pages shows "5/10".
	 */
	private void showCourseWarePage() {
		int page = 1;
		if (vp != null)
			page += ((FragmentReplayImage) (fragmentList.get(vp.getCurrentItem()))).getIndex();
		mPageTextView.setText(page + "/" + mCourseWare.length);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_expand:
			// From landscape it returns to portrait: it restores the common title bar and play
			// area and hides the in-class title. From portrait it does the reverse and goes full
			// screen.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setFullScreen(false);
				mCommonTitleBarinclude.setVisibility(View.VISIBLE);
				mTitleRelativeLayout.setVisibility(View.GONE);
				div_fragment_play.setVisibility(View.VISIBLE);
				mExpandImageView.setImageResource(R.drawable.ic_class_full);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setFullScreen(true);
				mCommonTitleBarinclude.setVisibility(View.GONE);
				mExpandImageView.setImageResource(R.drawable.ic_class_small);
				mTitleRelativeLayout.setVisibility(View.VISIBLE);
				div_fragment_play.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_sound:

			break;
		// Both close controls post the same background message, so the close request runs in
		// handleBackgroundMessage rather than in the click.
		case R.id.iv_close:
			sendEmptyBackgroundMessage(MSG_BACK_CLOSE_CLASS);
			break;
		case R.id.layout_class_title_close:
			sendEmptyBackgroundMessage(MSG_BACK_CLOSE_CLASS);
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
		// Only a successful close gives visible feedback, a toast.
		case MSG_UI_CLOSE_CLASS_SUCCEED:
			showToast("讲座已结束");
			break;
		case MSG_UI_CLOSE_CLASS_FAILED:
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case MSG_BACK_CHANGE_PAGE:
			ChangeClassPageTask task = new ChangeClassPageTask();
			// msg.arg1 carries the target page for the change-page request.
			ChangeClassPageTask.ChangeClassPageTaskRespone respone = task.request(mCourseInfo.getCourseId(), msg.arg1);
			if (respone != null && respone.isOk()) {
				sendEmptyUiMessage(MSG_UI_CHANGE_PAGE_SUCCEED);
			} else {
				sendEmptyUiMessage(MSG_UI_CHANGE_PAGE_FAILED);
			}
			break;
		case MSG_BACK_CLOSE_CLASS:
			// The progress dialog stays up for the whole close request and is dismissed after the
			// result message is posted.
			showProcessDialog();
			ChangeCourseStateTask taskClose = new ChangeCourseStateTask();
			ChangeCourseStateTask.ChangeCourseStateTaskRespone responeClose = taskClose.request(mCourseInfo.getCourseId(), ChangeCourseStateTask.TYPE_CLOSE_CLASS);
			if (responeClose != null && responeClose.isOk()) {
				sendEmptyUiMessage(MSG_UI_CLOSE_CLASS_SUCCEED);
			} else {
				sendEmptyUiMessage(MSG_UI_CLOSE_CLASS_FAILED);
			}
			dismissProcessDialog();
			break;
		// msg.obj is the Integer position set by GridAdapter. toString followed by parseInt yields
		// the zero-based section index, which is broadcast under "index".
		case R.id.ClassRoomReplayActivity_playnow:
			Intent intent = new Intent(Actions.ActionEnum.ClassReplayFragment_playNow.name());
			intent.putExtra("index", Integer.parseInt(msg.obj.toString()));
			sendBroadcast(intent);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("info", "landscape");
			for (Fragment fragment : fragmentList) {
				FragmentReplayImage replayImage = (FragmentReplayImage) fragment;
				if (replayImage.imgPpd != null) {
					replayImage.resetImage();
					replayImage.reloadImage();
				}
			}
			Glide.get(this).clearMemory();

			showCourseWarePage();
		} else {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.i("info", "portrait");
				for (Fragment fragment : fragmentList) {
					FragmentReplayImage replayImage = (FragmentReplayImage) fragment;
					if (replayImage.imgPpd != null) {
						replayImage.resetImage();
						replayImage.reloadImage();
					}
				}
				Glide.get(this).clearMemory();

				showCourseWarePage();
			}
		}
	}

	/**
	 * Adds or clears the window's full-screen flag; onClick pairs it with the matching orientation
	 * request.
	 */
	private void setFullScreen(boolean flag) {
		if (flag) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Copies the URL array into a list, but each cell shows only a section label built from its
	 * position, and a tap sends only that position.
	 */
	public class GridAdapter extends BaseAdapter {
		private List<String> pictures;

		public GridAdapter(String[] strings, Context context) {
			// Sets the enclosing activity's mInflater, which getView uses.
			mInflater = LayoutInflater.from(context);
			pictures = new ArrayList<String>();
			for (int i = 0; i < strings.length; i++) {
				pictures.add(strings[i]);
			}

		}

		public int getCount() {
			return pictures.size();
		}

		public Object getItem(int position) {
			return pictures.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Reuses the ViewHolder stored in the view's tag, so findViewById runs only when a
			// cell is first inflated.
			ViewHolder holder;
			View view = convertView;
			if (convertView == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.vlist, null);

				holder.title = (TextView) view.findViewById(R.id.ItemTitle);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// position + 1 makes the first cell read as section one, via GeneralUtil.getCnNumber.
			holder.title.setText("第" + GeneralUtil.getCnNumber(position + 1) + "节");
			// The listener is set again on every bind, so a recycled cell always reports its
			// current position.
			holder.title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message message = obtainBackgroundMessage();
					message.obj = position;
					message.what = R.id.ClassRoomReplayActivity_playnow;
					sendBackgroundMessage(message);
				}
			});

			return view;
		}

		public final class ViewHolder {
			public TextView title;

			public TextView getTitle() {
				return title;
			}

			public void setTitle(TextView title) {
				this.title = title;
			}

		}

	}

	@Override
	public void onPageScrollStateChanged(int position) {

		if (position == ViewPager.SCROLL_STATE_IDLE) {
			// Swiping back with the middle slot on page 4 gives index 3. The middle slot takes
			// page 3, slot 0 takes page 2 and slot 2 takes page 4.
			if (vp.getCurrentItem() == 0) {
				int index = 0;
				// With a single page there is no middle slot, so index stays 0 and the check below
				// returns.
				if (fragmentList.size() > 1) {
					FragmentReplayImage replayImage = (FragmentReplayImage) fragmentList.get(1);
					for (int i = 0; i < mCourseWare.length; i++) {
						if (mCourseWare[i].equalsIgnoreCase(replayImage.getUrl())) {
							index = i - 1;
							// When the page just reached is the first one, the method returns and
							// the user stays on slot 0. For example, a middle slot on page 1 gives
							// index 0.
							if (index <= 0)
								return;
							// shift the middle page back and recenter the pager on it
							replayImage.setUrl(mCourseWare[index]);
							replayImage.setIndex(index);
							replayImage.reloadImage();
							vp.setCurrentItem(1, false);
							break;
						}
					}
				}

				// Also reached when no URL matched, leaving index at 0.
				if (index - 1 < 0)
					return;

				FragmentReplayImage replayImage = (FragmentReplayImage) fragmentList.get(0);
				replayImage.setUrl(mCourseWare[index - 1]);
				replayImage.setIndex(index - 1);
				replayImage.reloadImage();

				// On the last page there is no next page, so slot 2 keeps its old content.
				if (index + 1 >= mCourseWare.length)
					return;
				replayImage = (FragmentReplayImage) fragmentList.get(2);
				replayImage.setUrl(mCourseWare[index + 1]);
				replayImage.setIndex(index + 1);
				replayImage.reloadImage();

			} else if (vp.getCurrentItem() == 2) {
				int index = 0;
				FragmentReplayImage replayImage = (FragmentReplayImage) fragmentList.get(1);
				for (int i = 0; i < mCourseWare.length; i++) {
					if (mCourseWare[i].equalsIgnoreCase(replayImage.getUrl())) {
						index = i + 1;
						// When the page reached is the last one, the method returns without
						// shifting. For example, with 10 pages a middle slot on page 8 gives index
						// 9, and the user stays on slot 2 showing page 9.
						if (index >= mCourseWare.length - 1)
							return;
						// shift the middle page forward and recenter the pager on it
						replayImage.setUrl(mCourseWare[index]);
						replayImage.setIndex(index);
						replayImage.reloadImage();
						vp.setCurrentItem(1, false);
						break;
					}
				}

				if (index + 1 >= mCourseWare.length)
					return;
				replayImage = (FragmentReplayImage) fragmentList.get(2);
				replayImage.setUrl(mCourseWare[index + 1]);
				replayImage.setIndex(index + 1);
				replayImage.reloadImage();

				if (index - 1 < 0)
					return;
				replayImage = (FragmentReplayImage) fragmentList.get(0);
				replayImage.setUrl(mCourseWare[index - 1]);
				replayImage.setIndex(index - 1);
				replayImage.reloadImage();

			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		showCourseWarePage();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		f_proximiny = event.values[0];
		LogUtil.v("tag", "--> " + f_proximiny + " | " + mProximiny.getMaximumRange());
		if (f_proximiny >= mProximiny.getMaximumRange()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
		} else {
			audioManager.setSpeakerphoneOn(false);
			this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}

	}

	@Override
	public void finish() {

		if (!isTecahcer()) {
			GetLectureInfoTask taskInfo = new GetLectureInfoTask();
			taskInfo.requestSubmitTime();
		}
		super.finish();
	}

	@Override
	public void setupActions(ArrayList<String> IntentFilterList) {
		super.setupActions(IntentFilterList);
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
	}

	/**
	 * Creates fragments for at most the first three pages, at indexes 0 to 2. The offscreen limit
	 * of 3 keeps all of them alive so the scroll handler can reload their content in place.
	 */
	private void initViewPage() {

		vp = (CustomViewPager) findViewById(R.id.viewpager);
		vp.setOnPageChangeListener(this);

		fragmentList = new ArrayList<Fragment>();

		// With no courseware the adapter gets an empty list.
		if (mCourseWare != null && mCourseWare.length > 0) {
			vp.setOffscreenPageLimit(3);

			for (int i = 0; i < mCourseWare.length; i++) {
				fragmentList.add(new FragmentReplayImage(mCourseWare[i], i));
				if (i == 2)
					break;
			}
		}

		vpAdapter = new ViewPagerAdapter(getSupportFragmentManager());

		vpAdapter.setFragments(fragmentList);

		vp.setAdapter(vpAdapter);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, Back acts like the expand button and returns to portrait, consuming the
		// key. Otherwise it keeps its default behaviour.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					mExpandImageView.callOnClick();
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Compares the course teacher's user id with the logged-in user's id.
	 */
	private boolean isTecahcer() {
		return mCourseInfo.getTeacher().getUserId().equals(UserManager.getUserInfo().getUserId());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClassRoomReplayActivity");
		_sensorManager.unregisterListener(this);
	}
}
