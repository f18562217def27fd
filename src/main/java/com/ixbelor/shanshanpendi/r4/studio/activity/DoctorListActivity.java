/*
 * Hosts a studio's doctor list: onCreate sets the layout, titles it 工作室医生 and puts a new
 * FragmentDoctorList into div_fragment.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.r4.studio.fragment.FragmentDoctorList;

/**
 * The doctors of a studio (extras "studioId", "masterId"), in FragmentDoctorList.
 */
public class DoctorListActivity extends BaseTitleFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);
        setCommonTitle("工作室医生");
        // replace swaps out whatever sits in div_fragment, and the new fragment gets no arguments
        // from here.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.div_fragment, new FragmentDoctorList()).commit();
    }
}
