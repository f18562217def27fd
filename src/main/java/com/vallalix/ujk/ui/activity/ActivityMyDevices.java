/*
 * Screen shell that inflates activity_my_devices and sets the shared title bar text. It holds no
 * state and handles no input of its own.
 */
package com.vallalix.ujk.ui.activity;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

/**
 * 我的设备: hosts FragmentMyDevices (list, connect, edit, delete)
 */
public class ActivityMyDevices extends BaseTitleFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_devices);
        setCommonTitle("我的设备");
    }
}
