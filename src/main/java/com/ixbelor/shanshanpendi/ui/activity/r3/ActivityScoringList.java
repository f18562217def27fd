/*
 * Hosts FragmentScoringList with the full list of reviews for one product, under the title 全部评论.
 * onCreate sets the layout and title, reads productid from the launching intent, and leaves it on
 * the same intent, where the fragment can read it. It then puts the fragment into
 * fragment_scoring_list.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentScoringList;

public class ActivityScoringList extends BaseTitleFragmentActivity {

    String productid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initData();

    }

    void initView() {
        setContentView(R.layout.activity_scoring_list);
        setCommonTitle("全部评论");

    }
    void initEvent() {

        productid = getIntent().getStringExtra("productid");

    }

    void initData() {

        FragmentScoringList fragment = new FragmentScoringList();
        getIntent().putExtra("productid", productid);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_scoring_list, fragment).commit();
    }

}
