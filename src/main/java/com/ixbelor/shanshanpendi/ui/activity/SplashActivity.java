/*
 * Runs the launch screen. It shows a cached ad image, then plays a bundled video, then moves on to
 * NavigationActivity when AppUtil reports a new or cover install, and otherwise to gotoMain.
 * onCreate wires the views and shows any cached image that is still inside its date window. It
 * also requests the current ad so that a changed image is downloaded and cached for a later
 * launch, and it starts a three-second timer whose tick starts the video. The screen ends when the
 * video completes or the skip text is tapped, and a saved token also triggers a user-info refresh
 * through the background message handler.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.SplashEntity;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.preference.GlobalInfoHelper;
import com.ixbelor.shanshanpendi.protocol.GetUserInfoTask;
import com.ixbelor.shanshanpendi.protocol.UpdateAppTask;
import com.ixbelor.shanshanpendi.r4.studio.protocol.StudioHelper;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.google.gson.reflect.TypeToken;
import com.ixbelor.framework.utils.FileUtil;
import com.ixbelor.framework.utils.ImageUtil;
import com.ixbelor.framework.utils.JSONUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class SplashActivity extends BaseWorkerFragmentActivity implements View.OnClickListener {
	/**
	 * Total countdown in milliseconds; with the 1000 ms tick interval the video starts within the
	 * first second of the countdown (see onTick).
	 */
	private static final long SHOW_TIME = 3000;
	/**
	 * Set once in onCreate; both exit paths (video completion and the skip click) use it to choose
	 * NavigationActivity over gotoMain.
	 */
	private boolean isFirst;
	private TextView mTxtVersion;
	private ImageView mImgSplash;
	/**
	 * One fixed file holds the downloaded ad image; each new download overwrites it, and
	 * initFunction deletes it once the stored ad falls outside its date window.
	 */
	private File savePath;
	private Handler mHandler = new Handler();

	// video
	private VideoView vv;
	@InjectView(R.id.txt_jump_view)
	private TextView txt_jump_view;
	private CountDownTimer timer;
	private boolean isUpdate = false;
	private UpdateAppTask.UpdateAppTaskRespone respone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		verifyServer = false;
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		Glide.get(this).setMemoryCategory(MemoryCategory.HIGH);
		// Assigned before initFunction and initData run, because both of them use this path.
		savePath = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tmp.png");
		isFirst = AppUtil.isNewInstall() || AppUtil.isCoverInstall();
		// Only a saved token triggers the user-info refresh, whose results land in UserManager,
		// where gotoMain later reads the login state and real name.
		if (!TextUtils.isEmpty(UserManager.getToken())) {
			sendEmptyBackgroundMessage(R.id.GlobalLogin);
		}
		setContentView(R.layout.activity_splash);
		// initViews looks up views, so it must follow setContentView; initFunction then puts any
		// cached image into mImgSplash before the video starts.
		initViews();
		initFunction();
		initData();
		mTxtVersion.setText("V" + AppUtil.getVersionName(this));
		timer = new CountDownTimer(SHOW_TIME, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				txt_jump_view.setText("跳过");
				// Integer division matches only remaining times from 2000 to 2999 ms; for example
				// 2998 / 1000 = 2 starts the video, while a later tick at 1998 gives 1 and is
				// skipped.
				if (millisUntilFinished / 1000 == 2) {
					String uri = "android.resource://" + getPackageName() + "/" + R.raw.video;
					vv.setVideoURI(Uri.parse(uri));
					vv.start();
					vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
								@Override
								public boolean onInfo(MediaPlayer mp, int what, int extra) {
									// MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START 开始渲染
									if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
										// Hiding the image only when the first video frame renders
										// keeps the cached image on screen until the video has
										// something to show.
										mImgSplash.setVisibility(View.GONE);
									}
									return true;
								}
							});
							mp.start();
							mp.setLooping(false);
						}
					});
					vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Same branching as onClick, so finishing the video and tapping skip
							// lead to the same next screen.
							if (isFirst) {
								Intent i = new Intent(getApplicationContext(), NavigationActivity.class);
								startActivity(i);
								finish();
							} else {
								gotoMain();
							}
						}
					});
				}
			}

			@Override
			public void onFinish() {
			}
		};
		timer.start();
	}

	private void gotoMain() {
		// When not logged in, neither activity is started and only finish() runs.
		if (UserManager.checkLogin()) {
			GlobalInfoHelper.getInstance().delKey("formsouce");
			// A null real name goes to MainActivity; only a non-null, empty name sends the user to
			// complete the profile.
			if (UserManager.getRealName() != null && UserManager.getRealName().isEmpty()) {
				Intent it = new Intent(this, CompleteProfileActivity.class);
				it.putExtra("come_from", SplashActivity.class.getSimpleName());
				startActivity(it);
			} else {
				Intent it = new Intent(this, MainActivity.class);
				// Forwards the launch Intent's data URI, so a link that opened the app reaches
				// MainActivity.
				if (getIntent() != null && !TextUtils.isEmpty(getIntent().getDataString())) {
					it.setData(getIntent().getData());
				}
				startActivity(it);
			}
		}
		finish();
	}

	private void initData() {
		Map<String, Object> map = new HashMap<>();
		map.put("interfacename", "general.advert.start");
		map.put("advtype", "start_ujk");
		// All the work happens in onParseType and onSuccess is empty, so the image shown on this
		// launch never changes; a new download appears on a later launch.
		HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, map, new HttpUtils.CommonCallBack<SplashEntity>(this, false) {
			String imgurl;

			@Override
			public ResponseParam<SplashEntity> onParseType(String json) throws Exception {
				// Keeps the raw "data" JSON text so it can be stored and later parsed by
				// initFunction into a SplashEntity.
				imgurl = JSONUtil.getString(json, "data", "");
				ResponseParam<SplashEntity> data = JsonUtil
						.fromJson(json, new TypeToken<ResponseParam<SplashEntity>>() {
						});
				String imgstr = GlobalInfoHelper.getInstance().getValue("splash_img");
				// Downloads again when the ad image URL differs from the stored one or the cached
				// file is missing; otherwise the stored entry is left as it is.
				if (!JSONUtil.getString(imgstr, "advertimg", "").equals(data.getData().getAdvertimg()) || !FileUtil.isFileExist(JSONUtil.getString(imgstr, "localPath", ""))) {
					// Between this write and the one below, the stored entry has no localPath key.
					GlobalInfoHelper.getInstance().putValue("splash_img", imgurl);
					ImageUtil.saveBitmap(ImageUtil.getBitmapFromUrl(data.getData().getAdvertimg(), 3000), savePath.getCanonicalPath(), Bitmap.CompressFormat.PNG);
					// Adds localPath to the same JSON so that initFunction can load the image from
					// disk without a network call.
					JSONObject object = new JSONObject(imgurl);
					object.put("localPath", savePath.getCanonicalPath());
					GlobalInfoHelper.getInstance().putValue("splash_img", object.toString());
				}
				return data;
			}

			@Override
			public void onSuccess(SplashEntity data, ResponseParam<SplashEntity> stResponseParam) {
			}

		});
	}

	private void initViews() {
		mImgSplash = (ImageView) findViewById(R.id.loading_splash);
		vv = (VideoView) findViewById(R.id.videoView);
		mTxtVersion = (TextView) findViewById(R.id.txt_version);
		// txt_jump_view comes from @InjectView rather than findViewById; its click goes to
		// onClick, which skips the video.
		txt_jump_view.setOnClickListener(this);
	}

	private void initFunction() {
		String imgstr = GlobalInfoHelper.getInstance().getValue("splash_img");
		if (!TextUtils.isEmpty(imgstr)) {
			SplashEntity entity = null;
			try {
				entity = JsonUtil.fromJson(imgstr, SplashEntity.class);
				Date now = new Date();
				// The cached image is shown only strictly between the start and end dates;
				// otherwise the entry is cleared and tmp.png deleted, so initData will download
				// again.
				if (entity != null && entity.getStartDate().before(now) && entity.getEndDate().after(now)) {
					if (FileUtil.isFileExist(entity.getLocalPath())) {
						Glide.with(this).load(entity.getLocalPath()).dontAnimate().into(mImgSplash);
					} else {
						Log.i("tag", "文件不存在");
					}
				} else {
					GlobalInfoHelper.getInstance().putValue("splash_img", "");
					if (savePath != null && savePath.exists()) {
						savePath.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
			case R.id.GlobalLogin:
				// On a null or failed reply nothing is stored, so UserManager keeps its earlier
				// values.
				GetUserInfoTask.GetUserInfoTaskRespone userInfoResponse = new GetUserInfoTask().request("");
				if (userInfoResponse != null && userInfoResponse.isOk()) {
					UserInfo mUserInfo = userInfoResponse.getUserInfo();
					UserManager.setUserInfo(mUserInfo);
					UserManager.setUserId(mUserInfo.getUserId());
					UserManager.setRealName(mUserInfo.getRealname());
					VallaLixApplication.removeKey("appOffline");
					// and the user's own studios (the work room, a studio's SMS phone)
					StudioHelper.loadMyStudio();
				}

				break;
			case R.id.MainActivity_check_new_apk_version:
				try {
					UpdateAppTask.UpdateAppTaskRespone result = new UpdateAppTask().request();
					// A null or failed reply posts nothing, and exceptions below are dropped, so
					// the UI handler only ever sees a successful result.
					if (result == null || !result.isOk()) {
						break;
					}
					Message message = obtainUiMessage();
					message.what = R.id.MainActivity_check_new_apk_version_success;
					message.obj = result;
					sendUiMessage(message);
				} catch (Exception e) {
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Cancelling the timer stops a pending tick from starting the video after the skip;
		// stopPlayback halts a video that is already playing.
		timer.cancel();
		vv.stopPlayback();
		if (isFirst) {
			startActivity(new Intent(this, NavigationActivity.class));
			finish();
		} else {
			gotoMain();
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
			case R.id.MainActivity_check_new_apk_version_success:
				if (msg.obj == null) {
					break;
				}
				respone = (UpdateAppTask.UpdateAppTaskRespone) msg.obj;
				// Stores the update reply and its isup flag for this screen.
				isUpdate = respone.isup();
				break;
		}
	}
}
