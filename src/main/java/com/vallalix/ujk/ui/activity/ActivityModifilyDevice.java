/*
 * Edits a device's alias and portrait image. The device, passed as a serializable "deviceModule"
 * extra, fills the header. Tapping the logo opens a bottom dialog for the camera (request 161) or
 * the album (160); either result goes through a 1:1 crop (162), and a readable crop starts a
 * background upload whose URL replaces deviceModule's portrait. Save checks that the alias is not
 * empty, then sends the edit in the background, updates the stored current device when the ids
 * match, and finishes with RESULT_OK.
 */
package com.vallalix.ujk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TakePhoto.PhotoUtils;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragmentActivity;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.UploadImageTask;
import com.ixbelor.shanshanpendi.ui.dialog.ModifyUserHeadDialog;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.vallalix.ujk.core.UserManager;
import com.vallalix.ujk.entity.DeviceModule;
import com.vallalix.ujk.protocol.TaskMyDeviceList;
import com.vallalix.ujk.ui.widgets.CircleImageView;
import com.ixbelor.framework.utils.NetWorkUtil;

import java.io.File;

import roboguice.inject.InjectView;

public class ActivityModifilyDevice extends BaseTitleFragmentActivity implements View.OnClickListener {
	@InjectView(R.id.civ_device_logo)
	CircleImageView civ_device_logo;
	@InjectView(R.id.input_device_nice_name)
	EditText input_device_nice_name;

	@InjectView(R.id.txt_device_type_desc)
	TextView txt_device_type_desc;
	@InjectView(R.id.fl_top_bg)
	FrameLayout fl_top_bg;

	/**
	 * Null when the intent carries no deviceModule extra; the header then keeps the layout's
	 * defaults.
	 */
	DeviceModule deviceModule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_device);

		//填充
		deviceModule = (DeviceModule) getIntent()
				.getSerializableExtra("deviceModule");
		if (deviceModule != null) {
			txt_device_type_desc.setText(deviceModule.getDevicename());
			input_device_nice_name.setText(deviceModule.getAliasname());
			BaseGlide.image(this, civ_device_logo, deviceModule.getPortrait());
		}

		initView();
		initEvent();


		//设备宽高
		int appWidth = getResources().getDisplayMetrics().widthPixels;
		int appHeight = AppUtil.getResizePlanHeight(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(appWidth, appHeight);
		fl_top_bg.setLayoutParams(lp);

		//设备宽高
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) civ_device_logo.getLayoutParams();
		// The logo is square with a side of half that height minus 10; for example, a height of
		// 600 gives 290 px.
		lp2.width = lp2.height=appHeight / 2 - 10;
		civ_device_logo.setLayoutParams(lp2);
	}

	private void initView() {
		setCommonTitle(R.string.desc_11);


		// The title bar's save button sends its click to onClick like the logo does.
		View v = setRightLayout(R.layout.fragment_right_save);
		v.findViewById(R.id.txt_save).setOnClickListener(this);


	}

	private void initEvent() {
		civ_device_logo.setOnClickListener(this);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
			case R.id.ActivityNewDevice_device_insert: {
				showProcessDialog();

				String imgProtrait = deviceModule.getPortrait();
				if (imgProtrait != null) {
					String cutString = imgProtrait.substring(0, imgProtrait.indexOf(UrlManager.HOST) + UrlManager.HOST.length() + 1);
					imgProtrait = imgProtrait.replace(cutString, "/");
				} else {
					// A device with no portrait sends an empty string in place of a path.
					imgProtrait = "";
				}
				// Sends the device id, the token, the alias as typed now and the portrait path.
				BaseHttpResponse response = new TaskMyDeviceList().doEdit(deviceModule.getDeviceid(), UserManager.getUmengToken(), input_device_nice_name.getText().toString(), imgProtrait);

				//检查更改的是不是正在使用的设备，如果使用，则更新
				DeviceModule tempDeviceUserd = UserManager.getDeviceModule();
				if (tempDeviceUserd != null && tempDeviceUserd.getDeviceid() != null && tempDeviceUserd.getDeviceid() != null) {
					// Only a successful edit of the device currently in use rewrites the stored
					// device, so other screens pick up the new alias.
					if (response.isOk() && deviceModule.getDeviceid().equals(tempDeviceUserd.getDeviceid())) {
						deviceModule.setAliasname(input_device_nice_name.getText().toString());
						UserManager.setDeviceModule(deviceModule);
					}
				}
				dismissProcessDialog();

				// Posts the same what value to the UI handler, which finishes the screen whether
				// or not the edit succeeded.
				sendEmptyUiMessage(msg.what);
			}
			break;
			case R.id.MSG_BACK_START_UPLOAD:
				//判断网络
				if (!NetWorkUtil.isNetworkAvailable(this)) {
					showToast("当前网络不可用，请检查网络...");
					return;
				}
				showProcessDialog("正在上传...");

				UploadImageTask t = new UploadImageTask();
				// Uploads the cropped file; success passes the image URL in msg.obj, and failure
				// posts MSG_UI_UPLOAD_FAIL, which handleUiMessage has no case for.
				UploadImageTask.UploadImageTaskResponse res = t.request(fileCropUri);
				if (res != null && res.isOk()) {
					//更新ui
					Message m = obtainUiMessage();
					m.what = R.id.MSG_UI_UPLOAD_SUCCESS;
					m.obj = res.getImageUrl();
					sendUiMessage(m);

				} else {
					sendEmptyUiMessage(R.id.MSG_UI_UPLOAD_FAIL);
				}
				dismissProcessDialog();
				break;
			default:
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results from the picker, camera or crop are ignored.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
			// 相册
			case 160:
				if (hasSdcard()) {
					cropImageUri = Uri.fromFile(fileCropUri);
					Uri uri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
					PhotoUtils.cropImageUri(this, Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(this, "com.ixbelor.shanshanpendi.fileProvider", new File(uri.getPath())) : uri, cropImageUri, 1, 1, 480, 480, 162);
				} else {
					Toast.makeText(this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
				}
				break;

			// 相机
			case 161:

				// The camera has already written the photo to imageUri, which was set in granted()
				// before the picture was taken.
				cropImageUri = Uri.fromFile(fileCropUri);
				PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, 480, 480, 162);
				break;
			// 裁剪
			case 162:
				// The upload starts only if the cropped file decodes to a bitmap.
				if (PhotoUtils.getBitmapFromUri(cropImageUri, this) != null) {
					sendEmptyBackgroundMessage(R.id.MSG_BACK_START_UPLOAD);
				}
				break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
			case R.id.ActivityNewDevice_device_insert: {
				setResult(RESULT_OK);
				finish();
			}
			break;
			case R.id.MSG_UI_UPLOAD_SUCCESS:
				String url = (String) msg.obj;
				// An empty URL is ignored; the new portrait reaches the server only when Save
				// sends doEdit.
				if (!TextUtils.isEmpty(url)) {
					deviceModule.setPortrait(url);
					BaseGlide.image(this, civ_device_logo, url);
				}
				break;
		}
	}

	/*dialog*/
	private ModifyUserHeadDialog dlgHeadImage;

	private void showModifyHeadIconDialog() {
		// The dialog and its listeners are built once, and later calls only show it again.
		if (dlgHeadImage == null) {
			dlgHeadImage = new ModifyUserHeadDialog(this);
			dlgHeadImage.setCanceledOnTouchOutside(true);
			dlgHeadImage.setTitleVisible(false);
			dlgHeadImage.setWindowSize(
					getResources().getDisplayMetrics().widthPixels,
					AppUtil.dip2px(this, 160));
			dlgHeadImage.getWindow().setGravity(Gravity.BOTTOM);
			//相机
			final Context ctx = this;
			((Button) dlgHeadImage.findViewById(R.id.btn_from_camera))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dlgHeadImage.dismiss();
							// The camera path needs both CAMERA and READ_EXTERNAL_STORAGE before
							// it writes to fileUri.
							requestPermissions(ctx, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE},
									new BaseWorkerFragmentActivity.RequestPermissionCallBack() {
										@Override
										public void granted() {
											if (hasSdcard()) {
												imageUri = Uri.fromFile(fileUri);
												if (Build.VERSION.SDK_INT >= 24) {
													imageUri = FileProvider.getUriForFile(ctx, "com.ixbelor.shanshanpendi.fileProvider", fileUri);
												}

												PhotoUtils.takePicture(ActivityModifilyDevice.this, imageUri, 161);
											} else {
												Toast.makeText(ctx, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
												Log.e("asd", "设备没有SD卡");
											}
										}

										@Override
										public void denied() {
											//这里的异常应该返回没有权限
											Toast.makeText(ctx, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
										}
									});
						}
					});

			//相册
			((Button) dlgHeadImage.findViewById(R.id.btn_from_album))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dlgHeadImage.dismiss();
							requestPermissions(ctx, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
									new BaseWorkerFragmentActivity.RequestPermissionCallBack() {
										@Override
										public void granted() {
											PhotoUtils.openPic(ActivityModifilyDevice.this, 160);
										}

										@Override
										public void denied() {
											//这里的异常应该返回没有权限
											Toast.makeText(ctx, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
										}
									});
						}
					});
		}
		dlgHeadImage.show();
	}

	/**
	 * 重写onClick方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.civ_device_logo:
				//编辑头像
				showModifyHeadIconDialog();
				break;

			case R.id.txt_save:
				// An empty alias blocks the save and focuses the field; an alias of only spaces is
				// not empty and is saved.
				if (input_device_nice_name.getText().toString().isEmpty()) {
					input_device_nice_name.requestFocus();
					showToast("请输入设备别名");
				} else {
					sendEmptyBackgroundMessage(R.id.ActivityNewDevice_device_insert);
				}
				break;
		}

	}

	@Override
	public void finish() {
		// Hides the soft keyboard before the activity closes.
		hideSoftInput(this);
		super.finish();
	}
}
