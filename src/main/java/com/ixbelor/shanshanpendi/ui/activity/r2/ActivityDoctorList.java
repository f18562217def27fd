/*
 * Hosts a list of doctors in div_fragment. It shows FragmentDoctorStudio when the intent carries a
 * "studioId" extra and FragmentDoctorRecommend otherwise, and it takes the title from the "title"
 * extra or falls back to a default string.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.ui.fragment.r2.FragmentDoctorRecommend;
import com.ixbelor.shanshanpendi.ui.fragment.r2.FragmentDoctorStudio;

public class ActivityDoctorList extends BaseTitleFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // The layout is set first so that the div_fragment container exists for the fragment
        // transaction.
        setContentView(R.layout.activity_doctor_list);
        if (getIntent() != null && getIntent().getStringExtra("studioId") != null) {
            FragmentDoctorStudio fragmentDoctorStudio = new FragmentDoctorStudio();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.div_fragment, fragmentDoctorStudio).commit();
        } else {
            FragmentDoctorRecommend fragmentDoctorRecommend = new FragmentDoctorRecommend();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.div_fragment, fragmentDoctorRecommend).commit();
        }
        setCommonTitle(getIntent().getStringExtra("title") != null ? getIntent().getStringExtra("title") : "工作室医生");
    }
}
