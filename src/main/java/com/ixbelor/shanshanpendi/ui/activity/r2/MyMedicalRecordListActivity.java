/*
 * Loads the layout for the screen titled 病历列表 (record list) and sets that title; it adds no other
 * logic.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

public class MyMedicalRecordListActivity extends BaseTitleFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_mymedicalrecord_list);
        setCommonTitle("病历列表");

    }
}
