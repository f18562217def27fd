/*
 * Guide screen with two actions: buying a device, which opens a product detail for the
 * "parameterid" app value, and connecting one, which opens ActivityFindDevices with a dialog flag.
 * Through the DeviceService singleton it closes any open BLE port on entry, before connecting and
 * on destroy, so a search always starts from a disconnected device.
 */
package com.vallalix.ujk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityProductDetail;
import com.solrovo.DeviceBLE.DeviceService;

/**
 * 减脂指南
 */
public class ActivitySlimmingGuide extends BaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * 1. 第1步提示性文字
     */
    private TextView txt_tips_1;
    /**
     * 2. 第2步提示性文字
     */
    private TextView txt_tips_2;
    /**
     * 3. 第3步提示性文字
     */
    private TextView txt_tips_3;
    /**
     * 购买设备
     */
    private Button btn_shoping;
    /**
     * 连接设备
     */
    private Button btn_device_connect;

    /**
     * Factory for callers that start the guide without naming the class.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, ActivitySlimmingGuide.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slimming_guide);
        initView();
        //停止扫描并断开已连接的设备
        if (DeviceService.getInstand().getConnState()) {
            // stopEnum runs only when a connection is already reported. The state is read again,
            // and closePort runs only if it is still connected.
            if (DeviceService.getInstand().bleUtil != null) {
                DeviceService.getInstand().bleUtil.stopEnum();
                if (DeviceService.getInstand().getConnState()) {
                    DeviceService.getInstand().bleUtil.closePort();
                }
            }
        }
    }

    private void initView() {
        // The title is a literal string, not a string resource.
        setCommonTitle("检索设备");
        this.btn_shoping = (Button) findViewById(R.id.btn_shoping);
        this.btn_shoping.setOnClickListener(this);
        this.btn_device_connect = (Button) findViewById(R.id.btn_device_connect);
        this.btn_device_connect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shoping:
                String value = null;
                try {
                    // A failed lookup or cast is caught and printed, and no activity starts. A
                    // null value is passed on as a null "productid".
                    value = (String) VallaLixApplication.getValue("parameterid");
                    Intent intent = new Intent(this, ActivityProductDetail.class);
                    intent.putExtra("productid", value);
                    // "app_chennel" is the extra key as spelled here, and the receiving screen
                    // must use the same spelling.
                    intent.putExtra("app_chennel", "market");
                    this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_device_connect:
                //强制失去连接，然后再进行连接操作
                if (DeviceService.getInstand().getConnState()) {
                    // Closes any current connection before the search so ActivityFindDevices
                    // starts disconnected.
                    if (DeviceService.getInstand().bleUtil != null) {
                        DeviceService.getInstand().bleUtil.closePort();
                    }
                }


                Intent intent = new Intent(ActivitySlimmingGuide.this, ActivityFindDevices.class);
                // Passes a flag telling ActivityFindDevices to show its dialog.
                intent.putExtra("isDialogShow", true);
                this.startActivity(intent);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlike the tap handler, this runs only when the guide itself is destroyed, and then
        // closes any port still reported as connected.
        if (DeviceService.getInstand().getConnState()) {
            if (DeviceService.getInstand().bleUtil != null) {
                DeviceService.getInstand().bleUtil.closePort();
            }
        }
    }


}
