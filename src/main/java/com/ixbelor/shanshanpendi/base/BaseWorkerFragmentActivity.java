/*
 * Gives each screen two message queues: a HandlerThread started in onCreate runs
 * handleBackgroundMessage, and a main-looper handler runs handleUiMessage. onDestroy shuts both
 * down, so every helper that sends messages may be used only between those two calls. In the photo
 * flow, onActivityResult takes the camera, album or crop result and may crop through
 * startPhotoZoom. It then posts the file path to the worker, which uploads it and sends success or
 * failure back to the main thread. Permission requests and the type-element picker also come back
 * through the activity's result callbacks.
 */
package com.ixbelor.shanshanpendi.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.protocol.UploadImageTask;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityGeneralTypeElement;
import com.ixbelor.shanshanpendi.ui.adapter.ViewPagerAdapter;
import com.ixbelor.shanshanpendi.ui.dialog.CustomProgressDialog;
import com.ixbelor.shanshanpendi.ui.dialog.ModifyUserHeadDialog;
import com.ixbelor.shanshanpendi.ui.widgets.CustomViewPager;
import com.yuntongxun.ecdemo.common.dialog.ECListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity with a worker thread: handleBackgroundMessage runs on a HandlerThread of its own,
 * handleUiMessage on the main thread. It also offers toasts and dialogs (callable from either
 * thread), broadcast actions (setupActions / handleBroadcast), runtime permissions, and picking,
 * cropping and uploading a photo, which ends in doneUiPhotoSelectSuccess or doneUiPhotoSelectError.
 */
public abstract class BaseWorkerFragmentActivity extends BaseFragmentActivity {

	/**
	 * Request code passed to ActivityCompat.requestPermissions; onRequestPermissionsResult ignores
	 * any other code.
	 */
	private static final int REQUEST_PERMISSIONS = 0x1770;
	/**
	 * Request code of the type-element picker, answered in onActivityResult even when no photo
	 * dialog exists.
	 */
	private static final int REQUEST_TYPE_ELEMENT = 0x1774;

	private HandlerThread mBackgroundThread;
	private Handler mBackgroundHandler;
	protected Handler mUiHandler;

	private BroadcastReceiver mReceiver;
	/**
	 * Only one callback waits at a time: a second requestPermissions before the user answers
	 * replaces the first, which then never hears back.
	 */
	private RequestPermissionCallBack mPermissionCallBack;

	protected CustomProgressDialog mProgressDialog;

	/** Picture source dialog; its module and shop id choose how a picked photo is uploaded. */
	protected ModifyUserHeadDialog mHeadDialog;
	/** Crop frame ratio and output size in pixels. */
	protected int aspectX = 1, aspectY = 1, outputX = 480, outputY = 480;
	/** The camera's picture and the cropped picture, as files and as the Uris handed out for them. */
	protected File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
	protected File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
	protected Uri imageUri;
	protected Uri cropImageUri;

	protected CustomViewPager mViewPager;
	protected List<Fragment> mFragmentList;
	protected ViewPagerAdapter mViewPageAdapter;

	public interface RequestPermissionCallBack {
		void granted();

		void denied();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made in onCreate, so the message, toast and dialog helpers need onCreate to have run;
		// its queue is emptied in onDestroy.
		mUiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleUiMessage(msg);
			}
		};
		// One worker per activity instance, named after the subclass; its messages run one after
		// another, so a slow upload delays any later background message.
		mBackgroundThread = new HandlerThread(getClass().getSimpleName() + "-worker");
		mBackgroundThread.start();
		mBackgroundHandler = new Handler(mBackgroundThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleBackgroundMessage(msg);
			}
		};

		ArrayList<String> actions = new ArrayList<String>();
		// Subclasses fill the list once here; later changes to it have no effect, and no receiver
		// is registered when it stays empty.
		setupActions(actions);
		if (!actions.isEmpty()) {
			IntentFilter filter = new IntentFilter();
			for (String action : actions) {
				filter.addAction(action);
			}
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					handleBroadcast(context, intent);
				}
			};
			// From API 33 the receiver is registered as not exported, so other apps cannot deliver
			// these actions to it.
			if (Build.VERSION.SDK_INT >= 33) {
				registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mReceiver, filter);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			// Unregistered while the activity is still valid, before super.onDestroy.
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		// Called on the main thread here, so the dialog is dismissed at once rather than posted to
		// a handler about to be cleared.
		dismissProcessDialog();
		// Drops queued UI messages and posted runnables so handleUiMessage is not called on a
		// destroyed screen.
		mUiHandler.removeCallbacksAndMessages(null);
		// quit discards background messages not yet started; one already running is not
		// interrupted.
		mBackgroundThread.quit();
		super.onDestroy();
	}

	// ---- messages

	/** Runs on the worker thread. */
	public void handleBackgroundMessage(Message msg) {
		// Subclasses that override this must call super, or the upload started by startUpload
		// never happens.
		if (msg.what == R.id.MSG_BACK_START_UPLOAD && msg.obj instanceof String) {
			uploadPhoto(new File((String) msg.obj));
		}
	}

	/** Runs on the main thread. */
	public void handleUiMessage(Message msg) {
		if (msg.what == R.id.MSG_UI_UPLOAD_SUCCESS) {
			Bundle data = msg.getData();
			// uploadPhoto always attaches width and height, so its success reaches the
			// three-argument callback; a message without them goes to the one-argument form.
			if (data != null && data.containsKey("width")) {
				doneUiPhotoSelectSuccess((String) msg.obj, data.getString("width"), data.getString("height"));
			} else {
				doneUiPhotoSelectSuccess((String) msg.obj);
			}
		} else if (msg.what == R.id.MSG_UI_UPLOAD_FAIL) {
			doneUiPhotoSelectError();
		}
	}

	protected Message obtainBackgroundMessage() {
		return mBackgroundHandler.obtainMessage();
	}

	protected Message obtainUiMessage() {
		return mUiHandler.obtainMessage();
	}

	protected void sendBackgroundMessage(Message msg) {
		mBackgroundHandler.sendMessage(msg);
	}

	public void sendEmptyBackgroundMessage(int what) {
		mBackgroundHandler.sendEmptyMessage(what);
	}

	protected void sendUiMessage(Message msg) {
		mUiHandler.sendMessage(msg);
	}

	protected void sendUiMessageDelayed(Message msg, long delayMillis) {
		mUiHandler.sendMessageDelayed(msg, delayMillis);
	}

	protected void sendEmptyUiMessage(int what) {
		mUiHandler.sendEmptyMessage(what);
	}

	protected void sendEmptyUiMessageDelayed(int what, long delayMillis) {
		mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
	}

	// ---- broadcasts

	/** Adds the broadcast actions this screen listens to while it lives. */
	public void setupActions(ArrayList<String> actions) {
	}

	/** Receives a broadcast named in setupActions, on the main thread. */
	public void handleBroadcast(Context context, Intent intent) {
	}

	// ---- toasts and dialogs, from either thread

	private void runOnUi(Runnable runnable) {
		// Runs inline on the main thread, otherwise posts to mUiHandler, whose queue onDestroy
		// clears.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mUiHandler.post(runnable);
		}
	}

	public void showToast(final String text) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseWorkerFragmentActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void showProcessDialog() {
		showProcessDialog("正在加载...");
	}

	public void showProcessDialog(final String text) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// No dialog is shown on a finishing activity, where its window would outlive the
				// screen.
				if (isFinishing()) {
					return;
				}
				// One dialog is reused for the screen's life; a later call only changes its text.
				if (mProgressDialog == null) {
					mProgressDialog = new CustomProgressDialog(BaseWorkerFragmentActivity.this, text);
				} else {
					mProgressDialog.setMessageText(text);
				}
				mProgressDialog.show();
			}
		});
	}

	public void dismissProcessDialog() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		});
	}

	protected void hideProgressDialog() {
		dismissProcessDialog();
	}

	public void showLoading() {
		showProcessDialog();
	}

	public void showLoading(String text) {
		showProcessDialog(text);
	}

	public void hiddenLoading() {
		dismissProcessDialog();
	}

	/**
	 * A two-button dialog; a null button text gives "取消" / "确定", a null Runnable just closes it.
	 */
	public void showConfirmDialog(final String title, final String message, final String negativeText,
			final String positiveText, final Runnable negative, final Runnable positive) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(BaseWorkerFragmentActivity.this).setTitle(title).setMessage(message)
						.setNegativeButton(negativeText == null ? "取消" : negativeText, runner(negative))
						.setPositiveButton(positiveText == null ? "确定" : positiveText, runner(positive))
						.show();
			}
		});
	}

	/** A one-button dialog. */
	public void showDialog(final String title, final String message, final String buttonText, final Runnable onClick) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(BaseWorkerFragmentActivity.this).setTitle(title).setMessage(message)
						.setPositiveButton(buttonText == null ? "确定" : buttonText, runner(onClick)).show();
			}
		});
	}

	private static DialogInterface.OnClickListener runner(final Runnable runnable) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (runnable != null) {
					runnable.run();
				}
			}
		};
	}

	/** Offers 男 / 女; the listener gets the position picked (0 男, 1 女). */
	protected void showModifySexIconDialog(ECListDialog.OnDialogItemClickListener listener) {
		// The list order fixes the positions the listener gets.
		ECListDialog dialog = new ECListDialog(this, Arrays.asList("男", "女"));
		dialog.setOnDialogItemClickListener(listener);
		dialog.show();
	}

	/** Offers 男 / 女 and writes the choice into the view. */
	protected void showModifySexIconDialog(final TextView textView) {
		showModifySexIconDialog(new ECListDialog.OnDialogItemClickListener() {
			@Override
			public void onDialogItemClick(Dialog d, int position) {
				textView.setText(position == 0 ? "男" : "女");
			}
		});
	}

	/** Opens the type-element picker on the type code under the title; the entry picked goes to doneTypeCodeSelected. */
	protected void showGeneralTypeCodeOptions(final String title, final String typeCode) {
		Intent intent = new Intent(this, ActivityGeneralTypeElement.class);
		intent.putExtra("title", title);
		intent.putExtra("typeCode", typeCode);
		// The answer comes back in onActivityResult under REQUEST_TYPE_ELEMENT.
		startActivityForResult(intent, REQUEST_TYPE_ELEMENT);
	}

	/** The dictionary entry picked from showGeneralTypeCodeOptions, on the main thread. */
	protected void doneTypeCodeSelected(String elementName, String elementCode) {
	}

	public void hideSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to hide, so nothing happens.
		if (imm != null && activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}

	// ---- permissions

	/** Calls back granted() at once when every permission is held, else after the user answers. */
	public void requestPermissions(Context context, String[] permissions, RequestPermissionCallBack callBack) {
		// Only permissions not yet held are asked for: asking CAMERA and READ_EXTERNAL_STORAGE
		// with CAMERA held prompts for the second alone. An empty array leaves missing empty and
		// calls granted().
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			callBack.granted();
			return;
		}
		mPermissionCallBack = callBack;
		ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), REQUEST_PERMISSIONS);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_PERMISSIONS || mPermissionCallBack == null) {
			return;
		}
		RequestPermissionCallBack callBack = mPermissionCallBack;
		// Cleared before the callback runs, so the callback may start another request without it
		// being wiped.
		mPermissionCallBack = null;
		// An empty result, as when the request is interrupted, counts as denied.
		if (grantResults.length == 0) {
			callBack.denied();
			return;
		}
		// granted() only when every result is granted; one refusal among three gives denied().
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				callBack.denied();
				return;
			}
		}
		callBack.granted();
	}

	// ---- photos

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	protected void showPhotoMenu() {
		showPhotoMenu(true);
	}

	/** Opens the camera / album dialog; with useZoom the picked photo is cropped first. */
	protected void showPhotoMenu(boolean useZoom) {
		// The dialog is built once; useZoom from the first call goes to its constructor, and later
		// calls change isUseZoom.
		if (mHeadDialog == null) {
			mHeadDialog = new ModifyUserHeadDialog(this, useZoom);
			mHeadDialog.setCanceledOnTouchOutside(true);
			mHeadDialog.setTitleVisible(false);
		}
		mHeadDialog.isUseZoom = useZoom;
		mHeadDialog.show();
	}

	protected void showPhotoMenu(int aspectX, int aspectY, int outputX, int outputY) {
		showPhotoMenu(aspectX, aspectY, outputX, outputY, true);
	}

	protected void showPhotoMenu(int aspectX, int aspectY, int outputX, int outputY, boolean useZoom) {
		// The crop settings stay in the fields, so after showPhotoMenu(16, 9, 1600, 900) a plain
		// showPhotoMenu() crops 16:9 at 1600×900 rather than 1:1 at 480×480.
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.outputX = outputX;
		this.outputY = outputY;
		showPhotoMenu(useZoom);
	}

	/** Starts the system crop screen on the picture; its result comes back as CODE_CROP_IMAGE. */
	protected void startPhotoZoom(Uri uri) {
		// The crop writes to the fixed crop_photo.jpg; return-data false keeps the bitmap out of
		// the result intent.
		cropImageUri = Uri.fromFile(fileCropUri);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
		// A device without an activity for the crop action throws here, and the screen gets
		// doneUiPhotoSelectError.
		try {
			startActivityForResult(intent, ModifyUserHeadDialog.CODE_CROP_IMAGE);
		} catch (Exception e) {
			e.printStackTrace();
			doneUiPhotoSelectError();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the photo codes are answered only when this screen's own photo menu started them
		if (resultCode != RESULT_OK || mHeadDialog == null && requestCode != REQUEST_TYPE_ELEMENT) {
			// Reached for any result that is not OK, and for an OK result when no photo dialog
			// exists and the code is not the type-element one, since && binds tighter than ||.
			return;
		}
		// Without a dialog zoom is false, and only REQUEST_TYPE_ELEMENT can reach the switch.
		boolean zoom = mHeadDialog != null && mHeadDialog.isUseZoom;
		switch (requestCode) {
		case ModifyUserHeadDialog.CODE_CAMERA: {
			// The picture is read from the dialog's fixed temporary path, not from the result
			// intent.
			File file = new File(ModifyUserHeadDialog.CAMERA_TEMP_PATH);
			if (zoom) {
				startPhotoZoom(Uri.fromFile(file));
			} else {
				startUpload(file.getPath());
			}
			break;
		}
		case ModifyUserHeadDialog.CODE_ALBUM:
			// An album result without a Uri ends the flow with the error callback.
			if (data == null || data.getData() == null) {
				doneUiPhotoSelectError();
			} else if (zoom) {
				startPhotoZoom(data.getData());
			} else {
				startUpload(getPath(data.getData()));
			}
			break;
		case ModifyUserHeadDialog.CODE_CROP_IMAGE:
			// The crop screen wrote its output to fileCropUri, set in startPhotoZoom.
			startUpload(fileCropUri.getPath());
			break;
		case REQUEST_TYPE_ELEMENT:
			doneTypeCodeSelected(data.getStringExtra("elementName"), data.getStringExtra("elementCode"));
			break;
		}
	}

	private String getPath(Uri uri) {
		// File Uris carry the path. Content Uris are looked up in the media store's DATA column,
		// falling back to the Uri's path when there is no cursor or no row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		} finally {
			cursor.close();
		}
	}

	private void startUpload(String path) {
		// The path travels in msg.obj to the worker, where handleBackgroundMessage calls
		// uploadPhoto.
		Message msg = obtainBackgroundMessage();
		msg.what = R.id.MSG_BACK_START_UPLOAD;
		msg.obj = path;
		sendBackgroundMessage(msg);
	}

	/** Uploads on the worker thread, to the shop's store when the dialog's module is the shop. */
	private void uploadPhoto(File file) {
		// Called on the worker thread, so the dialog is posted to the main thread while the upload
		// blocks this thread.
		showProcessDialog("正在上传...");
		UploadImageTask task = new UploadImageTask();
		UploadImageTask.UploadImageTaskResponse response;
		// Shop uploads carry the dialog's shop id; any other module, or no dialog, uses the plain
		// request.
		if (mHeadDialog != null && mHeadDialog.getModule() == UploadImageTask.MODULE_SHOP) {
			response = task.request(file, UploadImageTask.MODULE_SHOP, mHeadDialog.getShopId());
		} else {
			response = task.request(file);
		}
		dismissProcessDialog();
		// A null or failed response sends only MSG_UI_UPLOAD_FAIL, so the error callback gets no
		// reason.
		if (response != null && response.isOk()) {
			Message message = obtainUiMessage();
			message.what = R.id.MSG_UI_UPLOAD_SUCCESS;
			message.obj = response.getImageUrl();
			Bundle data = new Bundle();
			// The server's width and height ride in the bundle, which also routes the message to
			// the three-argument success callback.
			data.putString("width", response.getWidth());
			data.putString("height", response.getHeight());
			message.setData(data);
			sendUiMessage(message);
		} else {
			sendEmptyUiMessage(R.id.MSG_UI_UPLOAD_FAIL);
		}
	}

	/** The uploaded photo's URL, on the main thread. */
	protected void doneUiPhotoSelectSuccess(String url) {
	}

	/** The uploaded photo's URL and its size as the server gave it. */
	protected void doneUiPhotoSelectSuccess(String url, String width, String height) {
		// By default the size is dropped, so a screen that needs only the URL overrides the
		// one-argument form.
		doneUiPhotoSelectSuccess(url);
	}

	protected void doneUiPhotoSelectError() {
	}
}
