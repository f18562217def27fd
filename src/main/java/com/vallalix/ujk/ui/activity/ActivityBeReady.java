/*
 * A pre-training screen that shows the selected item's main image and part name, and shows whether
 * the device is ready to start. Readiness is stored as a tag on div_bottom_bg: "1" (coloured)
 * means ready and "0" (grey) means not ready. initView and the DeviceIO callbacks from
 * DeviceService update it. The activity registers with DeviceService in onCreate and onResume and
 * unregisters in onPause and finish. The start button opens ActivityCurrentSetting only when the
 * tag is "1", today's recorded training time is under the daily limit, and the first-use warning
 * dialog has been confirmed.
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
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.r4.studio.activity.ProtocolViewActivity;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.solrovo.DeviceBLE.DeviceIO;
import com.solrovo.DeviceBLE.DeviceService;
import com.vallalix.ujk.core.DeviceCmd;
import com.vallalix.ujk.db.table.TranTimeLong;
import com.vallalix.ujk.entity.BTSResponseModule;
import com.vallalix.ujk.entity.DeviceDetailModule;
import com.vallalix.ujk.entity.WorkoutDetailItemModule;
import com.vallalix.ujk.preference.GlobalInfoHelper;
import com.ixbelor.framework.utils.LogUtil;
import com.yuntongxun.ecdemo.common.dialog.ECTipsDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class ActivityBeReady extends BaseTitleFragmentActivity implements View.OnClickListener, DeviceIO {


    @InjectView(R.id.txt_begin)
    TextView txt_begin;

    @InjectView(R.id.div_bottom_bg)
    LinearLayout div_bottom_bg;

    @InjectView(R.id.img_bg)
    ImageView img_bg;

    DeviceDetailModule deviceDetailModule;

    WorkoutDetailItemModule itemModule;
    /**
     * Holds the parsed stored IS_SHOW_WARN value; false means the warning dialog is shown.
     */
    private boolean isFirse = false;
    private static final String IS_SHOW_WARN = "isShowWarn";
    /**
     * Becomes false when the warning dialog is created and true once it is confirmed; while false,
     * the start button only reopens the dialog.
     */
    private boolean sure = true;
    private ECTipsDialog ecTipsDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the detail and item modules are read from the service, so
        // callbacks can arrive from this point on.
        DeviceService.getInstand().registerService(this);
        deviceDetailModule = DeviceService.getInstand().getDeviceDetailModule();
        itemModule = DeviceService.getInstand().getItemModule();
        setContentView(R.layout.activity_be_ready);
        initView();
        initEvent();
        initData();
        // An already open port marks the screen ready and overrides the colour chosen by initView.
        if (DeviceService.getInstand().bleUtil.mIsPortOpen) {
            div_bottom_bg.setTag("1");
            div_bottom_bg.setBackgroundColor(getResources().getColor(R.color.blue));
        }
        // handleUiMessage runs 500 ms after creation and decides whether to show the warning
        // dialog.
        sendUiMessageDelayed(obtainUiMessage(), 500);
    }


    @Override
    public void finish() {
        // The clean-setting command is sent while still registered, and only then does the
        // activity unregister.
        sendCurrentCmd(DeviceCmd.getCleanSetting());
        DeviceService.getInstand().unRegisterService(this);
        super.finish();
    }

    /**
     * Sets the status text and the readiness tag from the current connection state: connected
     * gives "1", otherwise "0" in grey.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tv_conn_state)).setText(DeviceService.getInstand().getConnState() ? "设备已连接" : "设备未连接");
        if (DeviceService.getInstand().getConnState()) {
            div_bottom_bg.setTag("1");
            div_bottom_bg.setBackgroundColor(getResources().getColor(R.color.system_deep_bg));
        } else {
            div_bottom_bg.setTag("0");
            //灰色
            div_bottom_bg.setBackgroundColor(getResources().getColor(R.color.common_gray_e8));
        }
    }

    private void initEvent() {
        txt_begin.setOnClickListener(this);

    }

    private void initData() {
        // itemModule comes from DeviceService and is dereferenced here, so the service must
        // already hold an item.
        LogUtil.i(itemModule.getMainfigure());
        BaseGlide.image(this,img_bg,itemModule.getMainfigure());
        setCommonTitle(itemModule.getPartname());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the protocol page, passing the protocol code and title from the matching
            // GlobalEnum entry.
            case R.id.tv_taboo:
                Intent intent = new Intent(this, ProtocolViewActivity.class);
                intent.putExtra("protocolcode", GlobalEnum.PROCOTOL_DJZ_A_FORBID.getName());
                intent.putExtra("title", GlobalEnum.PROCOTOL_DJZ_A_FORBID.getDesc());
                startActivity(intent);
                break;
            case R.id.tv_mark_book:
                intent = new Intent(this, ProtocolViewActivity.class);
                intent.putExtra("protocolcode", GlobalEnum.PROCOTOL_DJZ_A_MANUAL.getName());
                intent.putExtra("title", GlobalEnum.PROCOTOL_DJZ_A_MANUAL.getDesc());
                startActivity(intent);
                break;
            case R.id.txt_begin:
                // Until the warning has been confirmed, the start button only shows the dialog
                // again.
                if (!sure && ecTipsDialog != null) {
                    ecTipsDialog.show();
                    return;
                }
                if (div_bottom_bg.getTag().equals("1")) {

                    //每日总时长限制
                    Map<String,String> keyValues = new HashMap<>();
                    // Looks up today's accumulated training time row for the current user, keyed
                    // by a yyyy-MM-dd date.
                    keyValues.put("tranDate", DateUtil.formatCurrentDate("yyyy-MM-dd"));
                    keyValues.put("userId", UserManager.getUserId());
                    List<TranTimeLong> timeLongList =
                            DatabaseHelper.getInstand().getObjectList(TranTimeLong.class, keyValues);
                    if (timeLongList != null && timeLongList.size()>0){

                        // Starting is blocked once the limit minus today's time reaches zero or
                        // below. With a limit of 60, a stored 60 gives 0 and blocks, while a
                        // stored 45 leaves 15 and continues.
                        if(GlobalInfoHelper.getInstance().getIntValue("tran_fiexd_length")-timeLongList.get(0).getTranTimeLong()<=0){
                            showToast("今日的训练时长已达到每日限制时长！");
                            return;
                        }

                    }
                    startActivity(new Intent(this, ActivityCurrentSetting.class));
                } else {
                    showToast(R.string.device_desc_1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen starts each resume as not ready. A clean-setting command is sent, and
        // initView then sets the tag again from the connection state.
        div_bottom_bg.setTag("0");
        //灰色
        div_bottom_bg.setBackgroundColor(getResources().getColor(R.color.common_gray_e8));
        DeviceService.getInstand().registerService(this);
        //设置清除


        DeviceService.getInstand().sendCmd(DeviceCmd.getCleanSetting());


        initView();
    }

    @Override
    protected void onPause() {
        // Unregistering here stops device callbacks while the screen is not in front.
        DeviceService.getInstand().unRegisterService(this);

        super.onPause();
    }

    @Override
    public void foundPort(ACSUtility.blePort blePort) {

    }

    @Override
    public void searchingPort(BluetoothDevice device) {


        // Device callbacks may arrive off the UI thread, so view changes are posted to mUiHandler.
        // The tag check skips posting when the screen is already marked not ready.
        if (!div_bottom_bg.getTag().equals("0")) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    div_bottom_bg.setTag("0");
                    //灰色
                    div_bottom_bg.setBackgroundColor(getResources().getColor(R.color.common_gray_e8));
                }
            });
        }
    }

    @Override
    public void portClose(ACSUtility.blePort blePort) {


        // A closed port first forces the not-ready state; initView then sets the status text and
        // tag again.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                div_bottom_bg.setTag("0");
                //灰色
                div_bottom_bg.setBackgroundColor(getResources().getColor(R.color.common_gray_e8));
                initView();
            }
        });
    }

    @Override
    public void protOpend(ACSUtility.blePort blePort, String s, Boolean aBoolean) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        });
    }

    @Override
    public void doHeartbeating(ACSUtility.blePort blePort, byte[] bytes, BTSResponseModule btsResponseModule) {


        // Each heartbeat marks the device ready, and a post is made only if the tag is not already
        // "1".
        if (!div_bottom_bg.getTag().equals("1")) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    div_bottom_bg.setTag("1");
                    div_bottom_bg.setBackgroundColor(getResources().getColor(R.color.system_deep_bg));
                }
            });
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // On first launch "false" is stored, so the parse below sees false and the dialog is
        // shown.
        if (TextUtils.isEmpty(com.ixbelor.shanshanpendi.preference.GlobalInfoHelper.getInstance().getValue(IS_SHOW_WARN)))
            com.ixbelor.shanshanpendi.preference.GlobalInfoHelper.getInstance().putValue(IS_SHOW_WARN, Boolean.FALSE.toString());
        isFirse = Boolean.parseBoolean(com.ixbelor.shanshanpendi.preference.GlobalInfoHelper.getInstance().getValue(IS_SHOW_WARN));
        if (!isFirse) {
            sure = false;
            ecTipsDialog = new ECTipsDialog(this,
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // The dialog passes its checkbox state as a Boolean in the view tag.
                            // Storing true stops the dialog from being shown on later launches,
                            // and sure becomes true either way.
                            Boolean sureCheck = (Boolean) v.getTag();
                            isFirse = sureCheck;
                            sure = true;
                            com.ixbelor.shanshanpendi.preference.GlobalInfoHelper.getInstance().putValue(IS_SHOW_WARN, sureCheck.toString());
                        }
                    });
            ecTipsDialog.show();
        }
    }
}
