/*
 * Hosts the list of studios to join: onCreate sets the layout, titles it 加入工作室 and puts a new
 * FragmentStudioNew into div_fragment.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.r4.studio.fragment.FragmentStudioNew;

/**
 * Studios to find and join, in FragmentStudioNew.
 */
public class StudioListActivity extends BaseTitleFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio_list);
        setCommonTitle("加入工作室");
        // Runs on every onCreate, so each recreation commits a fresh FragmentStudioNew in place of
        // whatever div_fragment holds.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.div_fragment, new FragmentStudioNew()).commit();
    }
}
