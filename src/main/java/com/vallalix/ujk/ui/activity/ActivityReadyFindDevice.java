/*
 * Intro screen before a device search: it makes the title bar and status-bar tint transparent and
 * turns Bluetooth on when DeviceService's adapter exists but is off. Tapping the begin text checks
 * Bluetooth again and opens ActivityFindDevices.
 */
package com.vallalix.ujk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.solrovo.DeviceBLE.DeviceService;

import roboguice.inject.InjectView;

public class ActivityReadyFindDevice extends BaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * Injected by RoboGuice once the layout is set, so initEvent must run after setContentView.
     */
    @InjectView(R.id.txt_begin)
    TextView txt_begin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ready_find_device);
        // The title bar's parent gets a transparent background so the screen's own background
        // shows through.
        LinearLayout layout = (LinearLayout) mLayoutCommonTitleBar.getParent();
        layout.setBackgroundColor(getResources().getColor(R.color.common_transparent));
        initEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so Bluetooth is turned back on after the user returns from turning
        // it off.
        if (DeviceService.getInstand().bleUtil.mBtAdapter != null) {
            if (!DeviceService.getInstand().bleUtil.mBtAdapter.isEnabled()) {
                DeviceService.getInstand().bleUtil.mBtAdapter.enable();
            }
        }
    }

    @Override
    protected void changeTintColor(SystemBarTintManager tintManager) {
        super.changeTintColor(tintManager);
        tintManager.setTintColor(getResources().getColor(R.color.common_transparent));
    }

    private void initEvent() {
        txt_begin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_begin:
                // Checked again on tap, and ActivityFindDevices starts whether or not the adapter
                // exists or is on yet.
                if (DeviceService.getInstand().bleUtil.mBtAdapter != null) {
                    if (!DeviceService.getInstand().bleUtil.mBtAdapter.isEnabled()) {
                        DeviceService.getInstand().bleUtil.mBtAdapter.enable();
                    }
                }
                startActivity(new Intent(ActivityReadyFindDevice.this, ActivityFindDevices.class));
                break;
            default:
                break;
        }
    }
}
