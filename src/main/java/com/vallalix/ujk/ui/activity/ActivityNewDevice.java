/*
 * Registers a newly found device under a chosen device type, a nickname and a logo. onCreate reads
 * the device identifiers from the launching Intent and posts a background message that loads every
 * device type. The type whose code equals deviceNo becomes currDevice, and a UI message fills the
 * views from it. The user can pick another type, or replace the logo with a cropped camera or
 * album photo that is uploaded. Save posts an insert request. Network work runs in
 * handleBackgroundMessage and view updates in handleUiMessage, and the two share currDevice and
 * deviceTypeModuleList through paired message ids.
 */
package com.vallalix.ujk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.TakePhoto.PhotoUtils;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.UploadImageTask;
import com.ixbelor.shanshanpendi.ui.dialog.ModifyUserHeadDialog;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.vallalix.ujk.core.Actions;
import com.vallalix.ujk.entity.DeviceTypeModule;
import com.vallalix.ujk.preference.GlobalEnum;
import com.vallalix.ujk.preference.GlobalInfoHelper;
import com.vallalix.ujk.protocol.TaskDeviceTypeList;
import com.vallalix.ujk.protocol.TaskNewDevice;
import com.vallalix.ujk.ui.widgets.CircleImageView;
import com.ixbelor.framework.utils.LogUtil;
import com.ixbelor.framework.utils.NetWorkUtil;
import com.yuntongxun.ecdemo.common.dialog.ECListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 描述：新增设备信息
 */
public class ActivityNewDevice extends BaseTitleFragmentActivity implements View.OnClickListener {

    /**
     * Copied from the launching Intent's extras in onCreate and sent unchanged to the insert
     * request; deviceNo also selects the initial type, and deviceMac is saved as the last used
     * device after a successful insert.
     */
    String deviceUUid, deviceSerialno, deviceNo, deviceMac;
    /**
     * Starts empty, so showDeviceTypeList only shows a toast until the background load has
     * replaced it.
     */
    List<DeviceTypeModule> deviceTypeModuleList = new ArrayList<>();
    @InjectView(R.id.txt_device_type_desc)
    TextView txt_device_type_desc;
    @InjectView(R.id.txt_device_name)
    TextView txt_device_name;
    @InjectView(R.id.txt_device_name1)
    TextView txt_device_name1;
    @InjectView(R.id.fl_top_bg)
    FrameLayout fl_top_bg;
    @InjectView(R.id.input_device_nice_name)
    EditText input_device_nice_name;
    @InjectView(R.id.civ_device_logo)
    CircleImageView civ_device_logo;
    /**
     * The selected device type; it stays null until the loaded list has a code matching deviceNo
     * or the user picks an entry, and Save refuses to insert while it is null.
     */
    DeviceTypeModule currDevice;
    /**
     * Built on first use and then reused, so its click listeners are attached only once.
     */
    private ModifyUserHeadDialog dlgHeadImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_device);
        initView();
        initEvent();
        deviceUUid = getIntent().getStringExtra("deviceUUid");
        deviceSerialno = getIntent().getStringExtra("deviceSerialno");
        deviceNo = getIntent().getStringExtra("deviceNo");
        deviceMac = getIntent().getStringExtra("deviceMac");
        // The top banner takes the full screen width and the height from AppUtil, and the logo is
        // a square of half that height minus 10 px; for example, a height of 400 gives a 190 px
        // logo.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = AppUtil.getResizePlanHeight(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        fl_top_bg.setLayoutParams(params);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) civ_device_logo.getLayoutParams();
        params1.height = params1.width = height / 2 - 10;
        civ_device_logo.setLayoutParams(params1);
        // The type list is fetched off the UI thread; the matching UI message later fills the
        // views.
        sendEmptyBackgroundMessage(R.id.ActivityDeviceConfirm_device_type_list);
    }

    private void initView() {
        setCommonTitle(R.string.title_device_confirm);
        setRightLayout(R.layout.fragment_right_save).findViewById(R.id.txt_save).setOnClickListener(this);
    }

    private void initEvent() {
        civ_device_logo.setOnClickListener(this);
    }


    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case R.id.ActivityDeviceConfirm_device_type_list:
                showProcessDialog();
                TaskDeviceTypeList taskDeviceTypeList = new TaskDeviceTypeList();
                // Requests type list with arguments "", "0" and "1000" and replaces the empty
                // initial list.
                deviceTypeModuleList = taskDeviceTypeList.getDeviceList("", "0", "1000").getList();
                if (deviceTypeModuleList.size() > 0) {
                    try {
                        // Linear search for the first type whose code equals deviceNo; entries
                        // without a code are skipped, and if none match, currDevice keeps its
                        // previous value.
                        for (int i = 0; i < deviceTypeModuleList.size(); i++) {
                            if (deviceTypeModuleList.get(i).getDevicecode() == null) continue;
                            if (deviceTypeModuleList.get(i).getDevicecode().equals(deviceNo)) {
                                currDevice = deviceTypeModuleList.get(i);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while matching falls back to the first type, which exists
                        // because the size check above passed.
                        currDevice = deviceTypeModuleList.get(0);
                    }
                    // The UI update is posted only when the list is non-empty; the progress dialog
                    // is dismissed on both paths.
                    sendEmptyUiMessage(R.id.ActivityDeviceConfirm_device_type_list);
                }
                dismissProcessDialog();
                break;
            case R.id.MSG_BACK_START_UPLOAD: {
                if (!NetWorkUtil.isNetworkAvailable(this)) {
                    showToast("当前网络不可用，请检查网络...");
                    return;
                }
                showProcessDialog("正在上传...");
                // Uploads the cropped file written by the crop step; the returned image URL
                // travels to the UI thread in the message's obj field.
                UploadImageTask.UploadImageTaskResponse response = new UploadImageTask().request(fileCropUri);
                if (response == null || !response.isOk()) {
                    sendEmptyUiMessage(R.id.MSG_UI_UPLOAD_FAIL);
                } else {

                    Message up = obtainUiMessage();
                    up.what = R.id.MSG_UI_UPLOAD_SUCCESS;
                    up.obj = response.getImageUrl();
                    sendUiMessage(up);
                }
                dismissProcessDialog();
            }
            break;
            case R.id.ActivityNewDevice_device_insert:
                showProcessDialog();
                TaskNewDevice taskNewDevice = new TaskNewDevice();
                String logoStr = currDevice.getDevicelogo();
                String logoStrAfter = logoStr.substring(0, logoStr.indexOf(UrlManager.HOST) + UrlManager.HOST.length() + 1);
                logoStr = logoStr.replace(logoStrAfter, "/");
                BaseHttpResponse response = taskNewDevice.doInsert(currDevice.getDevicetypeid(), deviceUUid, deviceSerialno, input_device_nice_name.getText().toString(), logoStr, deviceNo);
                dismissProcessDialog();
                // Only a successful insert posts the matching UI message, which closes the
                // screens; on failure the activity stays open.
                if (response.isOk()) {
                    sendEmptyUiMessage(msg.what);
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled picks and crops are ignored, which leaves the current logo unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Crop result (request code 162): the upload starts only if the cropped image can be
            // read back as a bitmap.
            case 162:
                if (PhotoUtils.getBitmapFromUri(cropImageUri, this) != null) {
                    sendEmptyBackgroundMessage(R.id.MSG_BACK_START_UPLOAD);
                }
                break;
            // Album result (160): the chosen image's path is turned into a Uri, wrapped through
            // the FileProvider on Android N and above, then cropped into fileCropUri with request
            // code 162 so the result comes back to the branch above.
            case 160:
                if (hasSdcard()) {
                    cropImageUri = Uri.fromFile(fileCropUri);
                    String path = PhotoUtils.getPath(this, data.getData());
                    Uri newUri = Uri.parse(path);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        newUri = FileProvider.getUriForFile(this, "com.ixbelor.shanshanpendi.fileProvider", new File(newUri.getPath()));
                    }
                    PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, 480, 480, 162);
                } else {
                    Toast.makeText(this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
                }

                break;
            // Camera result (161): the photo written to imageUri is cropped the same way.
            case 161:
                cropImageUri = Uri.fromFile(fileCropUri);
                PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, 480, 480, 162);
                break;
        }

    }


    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivityDeviceConfirm_device_type_list:
                // Fills the type label, both name labels and a default nickname from the selected
                // type, then loads its logo with a default avatar as placeholder; this case also
                // runs after a pick from the type list.
                if (currDevice != null) {
                    txt_device_type_desc.setText(currDevice.getDevicename());
                    txt_device_name.setText(String.format("Hi,请叫我%s", currDevice.getDevicename()));
                    txt_device_name1.setText(currDevice.getDevicename());
                    input_device_nice_name.setText(String.format("我的%s", currDevice.getDevicename()));
                    LogUtil.i(" currDevice.getDevicelogo() :" + currDevice.getDevicelogo());
                    BaseGlide.image(this, civ_device_logo, currDevice.getDevicelogo(), R.mipmap.img_default_avatar);
                }
                dismissProcessDialog();
                break;
            case R.id.ActivityNewDevice_device_insert:
                // Keys of the application's activity map come out in insertion order, so the last
                // keys are the most recently opened screens.
                GlobalInfoHelper.getInstance().putValue(GlobalEnum.LAST_USE_DEVICE_ADDRESS.getName(), deviceMac);
                LinkedHashMap<String, Activity> map = VallaLixApplication.getInstance().mapActivity;
                String[] keys = new String[VallaLixApplication.getInstance().mapActivity.size()];
                VallaLixApplication.getInstance().mapActivity.keySet().toArray(keys);
                int len = keys.length;
                // With at least four entries, the last two screens are closed, or the last three
                // if the one before them is ActivityMyDevices. For example, keys [Main, X,
                // ActivityMyDevices, Scan, New] give i = 3, step back to 2, and finish and remove
                // the last three.
                int i = len - 2;
                if (i > 1) {
                    String classSign = ActivityMyDevices.class.getSimpleName();
                    if (classSign.equals(keys[i - 1])) {
                        i = i - 1;
                    }
                    for (int i1 = i; i1 < len; i1++) {
                        VallaLixApplication.getInstance().mapActivity.get(keys[i1]).finish();
                    }
                    for (int i2 = 0; i2 < len - i; i2++) {
                        VallaLixApplication.getInstance().mapActivity.remove(keys[i + i2]);
                    }
                }
                // Tells the main fragment to reload, then closes this screen.
                sendBroadcast(new Intent(Actions.ActionEnum.FRAGMENT_MAIN_RELOAD.name()));
                finish();
                break;
            case R.id.MSG_UI_UPLOAD_SUCCESS:
                String logoUrl = (String) msg.obj;
                // An empty URL is ignored; otherwise currDevice takes the uploaded URL so the
                // later insert sends it as the logo.
                if (!TextUtils.isEmpty(logoUrl)) {
                    if (currDevice != null)
                        currDevice.setDevicelogo(logoUrl);
                    BaseGlide.image(this, civ_device_logo, logoUrl);
                }
                break;
        }

    }

    private void showModifyHeadIconDialog() {
        final Context ctx = this;
        if (dlgHeadImage == null) {
            dlgHeadImage = new ModifyUserHeadDialog(this);
            dlgHeadImage.setCanceledOnTouchOutside(true);
            dlgHeadImage.setTitleVisible(false);
            // Bottom sheet with full screen width and 160 dp height.
            dlgHeadImage.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 160));
            dlgHeadImage.getWindow().setGravity(Gravity.BOTTOM);
            dlgHeadImage.findViewById(R.id.btn_from_camera).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dlgHeadImage.dismiss();
                    // Camera needs both permissions; the photo target is fileUri, exposed as a
                    // content Uri through the FileProvider on Android N and above, and the result
                    // returns with request code 161.
                    requestPermissions(ctx, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                            if (hasSdcard()) {
                                imageUri = Uri.fromFile(fileUri);
                                //通过FileProvider创建一个content类型的Uri
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                    imageUri = FileProvider.getUriForFile(ctx, "com.ixbelor.shanshanpendi.fileProvider", fileUri);
                                PhotoUtils.takePicture(ActivityNewDevice.this, imageUri, 161);
                            } else {
                                Toast.makeText(ctx, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
                                Log.e("asd", "设备没有SD卡");
                            }

                        }

                        @Override
                        public void denied() {
                            Toast.makeText(ctx, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();

                        }
                    });


                }
            });
            dlgHeadImage.findViewById(R.id.btn_from_album).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dlgHeadImage.dismiss();
                    // The album only needs read access; its result returns with request code 160.
                    requestPermissions(ctx, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                            PhotoUtils.openPic(ActivityNewDevice.this, 160);
                        }

                        @Override
                        public void denied() {
                            Toast.makeText(ctx, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();

                        }
                    });


                }
            });
        }
        dlgHeadImage.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.txt_device_type_desc:
                showDeviceTypeList();
                break;
            case R.id.txt_save:

                // Without a selected type the picker opens instead of saving.
                if (currDevice == null) {
                    showDeviceTypeList();
                    return;
                }
                // An empty nickname blocks the save; a nickname of only spaces still passes.
                if (input_device_nice_name.getText().toString().isEmpty()) {
                    input_device_nice_name.requestFocus();
                    showToast("请输入设备别名");
                    return;
                }
                // The insert runs on the background thread and reads the nickname field there.
                sendEmptyBackgroundMessage(R.id.ActivityNewDevice_device_insert);
                break;
            case R.id.civ_device_logo:
                showModifyHeadIconDialog();
                break;

        }
    }

    private void showDeviceTypeList() {
        if (deviceTypeModuleList != null && deviceTypeModuleList.size() > 0) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < deviceTypeModuleList.size(); i++) {
                list.add(deviceTypeModuleList.get(i).getDevicename());
            }
            ECListDialog dialog = new ECListDialog(this, list);
            dialog.setOnDialogItemClickListener(new ECListDialog.OnDialogItemClickListener() {
                @Override
                public void onDialogItemClick(Dialog d, int position) {
                    // The list positions match deviceTypeModuleList indexes because the names were
                    // added in the same order.
                    currDevice = deviceTypeModuleList.get(position);
                    sendEmptyUiMessage(R.id.ActivityDeviceConfirm_device_type_list);
                }
            });
            dialog.setTitle("请选择设备");
            dialog.show();
        } else {
            showToast("无可选设备，请与客服联系");
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard before every close, including the one after a successful insert.
        hideSoftInput(this);
        super.finish();
    }
}
