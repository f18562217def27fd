/*
 * Device hub screen with two rows, one opening ActivityMyDevices and one opening
 * TrainingLogListActivity. It also has a label showing whether DeviceService reports a connected
 * device.
 */
package com.vallalix.ujk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.solrovo.DeviceBLE.DeviceService;

public class DevceTrainingActivity extends BaseTitleFragmentActivity implements View.OnClickListener {


    private TextView tv_devce_connState;
    private LinearLayout ll_tramd_log,ll_devce_state;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_devce_training);

        tv_devce_connState = (TextView) findViewById(R.id.tv_devce_connState);
        ll_tramd_log = (LinearLayout) findViewById(R.id.ll_tramd_log);
        ll_devce_state = (LinearLayout) findViewById(R.id.ll_devce_state);

        ll_tramd_log.setOnClickListener(this);
        ll_devce_state.setOnClickListener(this);

        setCommonTitle("我的设备");
        // mTitle comes from the base class and is recolored after setCommonTitle sets its text.
        mTitle.setTextColor(getResources().getColor(R.color.white));

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.ll_devce_state){
            startActivity(new Intent(DevceTrainingActivity.this,ActivityMyDevices.class));
        }else if(id == R.id.ll_tramd_log){
            startActivity(new Intent(DevceTrainingActivity.this,TrainingLogListActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label is refreshed on each resume, so it reflects changes made on the screens opened
        // from here. It does not update while this screen stays visible.
        tv_devce_connState.setText(DeviceService.getInstand().getConnState() ? "已连接" : "未连接");
    }
}
