/*
 * A screen shown before a device workout starts: it reads the workout from the launching intent's
 * extras, passes recipe, studio and device details to the shared DeviceService singleton, and
 * shows the workout's pictures in a cycling view. It registers as a DeviceIO listener so that BLE
 * callbacks repaint the connection banner, whose tag "1" or "0" is the connection flag the start
 * button checks. A delayed UI message may raise a warning dialog, and the start button is held
 * back until that dialog is answered. Starting checks today's recorded training length against a
 * stored daily limit, then stores a workout item on DeviceService and opens the settings screen.
 */
package com.vallalix.ujk.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnofen.parentcyTransport.ACSUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.r4.studio.activity.ProtocolViewActivity;
import com.ixbelor.shanshanpendi.r4.studio.entity.GalleryModule;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityGallery;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.ixbelor.shanshanpendi.view.ImageCycleView;
import com.solrovo.DeviceBLE.DeviceIO;
import com.solrovo.DeviceBLE.DeviceService;
import com.vallalix.ujk.core.DeviceCmd;
import com.vallalix.ujk.db.table.TranTimeLong;
import com.vallalix.ujk.entity.BTSResponseModule;
import com.vallalix.ujk.entity.WorkOutModule;
import com.vallalix.ujk.entity.WorkoutDetailItemModule;
import com.vallalix.ujk.preference.GlobalInfoHelper;
import com.yuntongxun.ecdemo.common.dialog.ECTipsDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class ActivityBeReadyUsers extends BaseTitleFragmentActivity implements View.OnClickListener, DeviceIO {

    @InjectView(R.id.imageCycleView)
    ImageCycleView img_bg;
    @InjectView(R.id.textView13)
    TextView textView13;
    @InjectView(R.id.txt_begin)
    TextView txt_begin;
    @InjectView(R.id.div_bottom_bg)
    LinearLayout div_bottom_bg;
    /**
     * Workout passed in as the "data" extra; onCreate needs it to be present because it reads its
     * device detail and name straight away.
     */
    private WorkOutModule workOutModule;

    /**
     * Holds the parsed "isShowWarn" preference; the dialog's button tag overwrites it.
     */
    private boolean isFirse = false;
    private Bundle bundle;

    /**
     * Non-empty portrait URLs in portrait order, so it holds zero to four entries.
     */
    private List<String> mImageUrl = new LinkedList<>();
    /**
     * Gates the start button; it turns false only when the warning dialog is created and true
     * again once a dialog button is clicked.
     */
    private boolean sure = true;
    private ECTipsDialog ecTipsDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceService.getInstand().registerService(this);
        bundle = getIntent().getExtras();

        // DeviceService is a process-wide singleton, so these values stay set for the screens
        // opened from here.
        DeviceService.getInstand().setRecipeid(bundle.getString("recipeid"));
        DeviceService.getInstand().setStudioid(bundle.getString("studioid"));
        workOutModule = (WorkOutModule) bundle.getSerializable("data");
        DeviceService.getInstand().setDeviceDetailModule(workOutModule.getDeviceDetailModule());
        setContentView(R.layout.activity_be_ready_users);
        setCommonTitle(workOutModule.getName());
        initView();
        initEvent();
        initData();

        // Runs after initView, so an already open port overrides the banner colour with blue while
        // keeping tag "1".
        if (DeviceService.getInstand().bleUtil.mIsPortOpen) {
            div_bottom_bg.setTag("1");
            div_bottom_bg.setBackgroundColor(getResources().getColor(R.color.blue));
        }

        // After 500 ms MSG_BACK_LOADING decides whether the warning dialog must be shown before
        // the user may start.
        Message message = obtainUiMessage();
        message.what = R.id.MSG_BACK_LOADING;
        sendUiMessageDelayed(message, 500);
    }

    @Override
    public void finish() {
        // The clean-setting command is sent while this screen is still registered, and only then
        // is it detached from the service.
        sendCurrentCmd(DeviceCmd.getCleanSetting());
        DeviceService.getInstand().unRegisterService(this);
        super.finish();
    }

    /**
     * Sets the banner text, colour and tag from the live connection state; the tag is what onClick
     * and the BLE callbacks compare against.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tv_conn_state)).setText(DeviceService.getInstand().getConnState() ? "设备已连接" : "设备未连接");
        if (DeviceService.getInstand().getConnState()) {
            div_bottom_bg.setTag("1");
            div_bottom_bg.setBackgroundColor(getResources().getColor(R.color.system_deep_bg));
        } else {
            div_bottom_bg.setTag("0");
            div_bottom_bg.setBackgroundColor(getResources().getColor(R.color.common_gray_e8));
        }
    }

    private void initEvent() {
        txt_begin.setOnClickListener(this);
    }

    private void initData() {
        if (!TextUtils.isEmpty(workOutModule.getPortrait1())) {
            mImageUrl.add(workOutModule.getPortrait1());
        }
        if (!TextUtils.isEmpty(workOutModule.getPortrait2())) {
            mImageUrl.add(workOutModule.getPortrait2());
        }
        if (!TextUtils.isEmpty(workOutModule.getPortrait3())) {
            mImageUrl.add(workOutModule.getPortrait3());
        }
        if (!TextUtils.isEmpty(workOutModule.getPortrait4())) {
            mImageUrl.add(workOutModule.getPortrait4());
        }
        // Counter label is one-based: with only portraits 1 and 3 set the list holds 2 URLs and
        // the label starts at "1 of 2".
        textView13.setText("第1张/共" + mImageUrl.size() + "张");
        img_bg.setSrcoll(false);
        img_bg.setImageResources(mImageUrl, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void onImageClick(int position, View imageView) {
                // Any image click opens the whole list in the gallery, not only the clicked
                // picture.
                showQrCode(mImageUrl);
            }

            @Override
            public void switchImage(int position) {
                // position is zero-based, so position 1 in a two-picture list shows "2 of 2".
                textView13.setText("第" + (position + 1) + "张/共" + mImageUrl.size() + "张");
                img_bg.pushImageCycle();
            }

            @Override
            public void displayImage(int position, String imageURL, ImageView imageView) {
                Glide.with(getApplicationContext())
                        .load(imageURL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.img_camera_no_pictures)
                        .into(imageView);
            }
        });
    }

    /**
     * Wraps each URL in a GalleryModule and opens the gallery at index "0", passed as a string.
     */
    private void showQrCode(List<String> pics) {

        List<GalleryModule> modules = new ArrayList<>();
        for (int i = 0; i < pics.size(); i++) {
            GalleryModule galleryModule = new GalleryModule();
            galleryModule.setPath(pics.get(i));
            modules.add(galleryModule);
        }
        Intent it = new Intent(this, ActivityGallery.class);
        it.putExtra("moduleListIndex", 0 + "");
        it.putExtra("moduleListKey", (Serializable) modules);
        it.putExtra("context", "");
        startActivity(it);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both protocol cases open the same viewer and differ only in which GlobalEnum entry
            // supplies the code and title.
            case R.id.tv_taboo://禁忌
                Intent intent_taboo = new Intent(this, ProtocolViewActivity.class);
                intent_taboo.putExtra("protocolcode", GlobalEnum.PROCOTOL_DJZ_A_FORBID.getName());
                intent_taboo.putExtra("title", GlobalEnum.PROCOTOL_DJZ_A_FORBID.getDesc());
                startActivity(intent_taboo);
                break;
            case R.id.tv_mark_book://说明书
                Intent intent_desc = new Intent(this, ProtocolViewActivity.class);
                intent_desc.putExtra("protocolcode", GlobalEnum.PROCOTOL_DJZ_A_MANUAL.getName());
                intent_desc.putExtra("title", GlobalEnum.PROCOTOL_DJZ_A_MANUAL.getDesc());
                startActivity(intent_desc);
                break;
            case R.id.txt_begin://开始
                // While the warning is unanswered the dialog is shown again and nothing starts;
                // the dialog is created in the same step that sets sure to false.
                if (!sure) {
                    if (ecTipsDialog != null) {
                        ecTipsDialog.show();
                        return;
                    }
                }

                // Tag "1" means the banner last showed a connected device.
                if (div_bottom_bg.getTag().equals("1")) {//连接了

                    Map<String, String> keyValues = new HashMap<>();
                    keyValues.put("tranDate", DateUtil.formatCurrentDate("yyyy-MM-dd"));
                    keyValues.put("userId", UserManager.getUserId());
                    // Looks up today's training-length record for the current user by date and
                    // user id.
                    List<TranTimeLong> timeLongList = DatabaseHelper.getInstand().getObjectList(TranTimeLong.class, keyValues);

                    if (timeLongList != null && timeLongList.size() > 0) {

                        // Only the first matching row is used. Example: a limit of 1800 with 1800
                        // recorded gives 0 and blocks starting, while 1200 recorded gives 600 and
                        // allows it.
                        long fiexd_training_time_length = GlobalInfoHelper.getInstance().getIntValue("tran_fiexd_length");
                        long tranTimeLong = timeLongList.get(0).getTranTimeLong();
                        if (fiexd_training_time_length - tranTimeLong <= 0) {
                            showToast("今日的治疗时长已达到每日限制时长！");
                            return;
                        }
                    }


                    // Set again here because another screen may have replaced the device detail on
                    // the shared service since onCreate.
                    DeviceService.getInstand().setDeviceDetailModule(workOutModule.getDeviceDetailModule());
                    WorkoutDetailItemModule workoutDetailItemModule = new WorkoutDetailItemModule();
                    workoutDetailItemModule.setType("type_user");
                    workoutDetailItemModule.setPartname(workOutModule.getName());
                    // Bundle.getInt yields 0 when the "count" extra is missing, so the sequence
                    // number becomes "0".
                    workoutDetailItemModule.setSeqno(bundle.getInt("count") + "");
                    workoutDetailItemModule.setWorkoutid(workOutModule.getWorkoutid());
                    workoutDetailItemModule.setPartname(workOutModule.getName());
                    // The workout id doubles as the item id for this user-created entry.
                    workoutDetailItemModule.setWorkoutitemid(workOutModule.getWorkoutid());
                    DeviceService.getInstand().setItemModule(workoutDetailItemModule);
                    startActivity(new Intent(this, ActivityCurrentSetting.class));
                } else {
                    showToast(R.string.device_desc_1);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the banner to disconnected before registering, so a stale "1" cannot let a start
        // through; initView then restores the real state.
        div_bottom_bg.setTag("0");
        div_bottom_bg.setBackgroundColor(getResources().getColor(R.color.common_gray_e8));
        DeviceService.getInstand().registerService(this);
        // Clears any setting left on the device, for example by the settings screen this activity
        // opens.
        DeviceService.getInstand().sendCmd(DeviceCmd.getCleanSetting());
        initView();
    }

    @Override
    protected void onPause() {
        // Unregistering here means the BLE callbacks below reach this screen only while it is in
        // the foreground.
        DeviceService.getInstand().unRegisterService(this);
        super.onPause();
    }

    @Override
    public void foundPort(ACSUtility.blePort port) {
        // Each found port is handed back to the service to connect the saved device.
        DeviceService.getInstand().connectSavedDevice(port);
    }

    @Override
    public void searchingPort(BluetoothDevice device) {
        // Refreshes only when the banner still shows a connection, so a scan after a drop can
        // switch it back to disconnected; the work is posted because views must be changed on the
        // main thread.
        if (!div_bottom_bg.getTag().equals("0")) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    initView();
                }
            });

        }
    }

    @Override
    public void portClose(ACSUtility.blePort port) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                initView();

            }
        });


    }

    @Override
    public void protOpend(ACSUtility.blePort port, String devtype, Boolean bDFUMode) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        });

    }

    @Override
    public void doHeartbeating(ACSUtility.blePort port, byte[] portData, BTSResponseModule gdata) {
        // A heartbeat proves a live link, so the banner is refreshed only when it does not already
        // show connected.
        if (!div_bottom_bg.getTag().equals("1")) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    initView();
                }
            });
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.MSG_UI_LOADING_SUCCESS:
                // Runs only when a device module has been chosen; its uuid is saved as the last
                // used device address before reconnecting.
                if (com.vallalix.ujk.core.UserManager.getDeviceModule() != null) {
                    showLoading("正在连接设备...");
                    GlobalInfoHelper.getInstance().putValue(com.vallalix.ujk.preference.GlobalEnum.LAST_USE_DEVICE_ADDRESS.getName(), com.vallalix.ujk.core.UserManager.getDeviceModule().getUuid());
                    // Any open connection and running scan are stopped first so enumeration starts
                    // fresh.
                    if (DeviceService.getInstand().getConnState())
                        DeviceService.getInstand().bleUtil.closePort();//断开已连接设备
                    if (DeviceService.getInstand().bleUtil.bScanning) {
                        DeviceService.getInstand().bleUtil.stopEnum();
                    }
                    // The waits run off the UI thread: 1 s before scanning, then 14 s for a
                    // connection, after which MSG_BACK_ADD_LOADING is sent and the scan and port
                    // are shut down if neither an item device module nor a connection exists.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                //重新连接
                                DeviceService.getInstand().bleUtil.enumAllPorts();
                                Thread.sleep(14000);
                                if (DeviceService.getInstand().getItemDeviceModule() != null || DeviceService.getInstand().getConnState()) {//连接成功
                                } else {
                                    sendEmptyUiMessage(R.id.MSG_BACK_ADD_LOADING);
                                    DeviceService.getInstand().bleUtil.stopEnum();
                                    DeviceService.getInstand().bleUtil.closePort();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }).start();
                }
                break;
            case R.id.MSG_BACK_LOADING:
                // An empty "isShowWarn" is stored as "false", so the first visit always shows the
                // dialog.
                if (TextUtils.isEmpty(GlobalInfoHelper.getInstance().getValue("isShowWarn")))
                    GlobalInfoHelper.getInstance().putValue("isShowWarn", false + "");
                // Boolean.parseBoolean is true only for "true" in any letter case, so any other
                // stored text also brings up the dialog.
                isFirse = Boolean.parseBoolean(GlobalInfoHelper.getInstance().getValue("isShowWarn"));
                if (!isFirse) {
                    sure = false;
                    ecTipsDialog = new ECTipsDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The clicked button carries a Boolean tag; true is stored and hides
                            // the dialog on later visits, false leaves it showing next time, and
                            // either way starting is allowed again.
                            Boolean tag = (Boolean) v.getTag();
                            ActivityBeReadyUsers.this.isFirse = tag;
                            ActivityBeReadyUsers.this.sure = true;
                            GlobalInfoHelper.getInstance().putValue("isShowWarn", tag.toString());
                        }
                    });
                    ecTipsDialog.show();
                }
                break;
        }
    }
}
