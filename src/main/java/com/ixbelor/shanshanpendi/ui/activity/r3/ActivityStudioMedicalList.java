/*
 * Hosts FragmentStudioMedicalList under the title for buying services, passing along the
 * shopProductModule from its starting intent.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentStudioMedicalList;

public class ActivityStudioMedicalList extends BaseTitleFragmentActivity {
    ShopProductModule shopProductModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initData();
    }

    void initView() {
        setContentView(R.layout.activity_studio_search_medical);
        setCommonTitle("购买服务");
        // getSerializableExtra gives null when the caller passed no such extra.
        shopProductModule = (ShopProductModule) getIntent().getSerializableExtra("shopProductModule");
    }

    void initData() {
        // Written back under the same key on this activity's own intent before the fragment is
        // added.
        getIntent().putExtra("shopProductModule", shopProductModule);
        // Adds the fragment only when the container is empty, so a recreated activity keeps the
        // fragment the manager restored instead of adding a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_studio_medical_list) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_studio_medical_list, new FragmentStudioMedicalList()).commit();
        }
    }

    void initEvent() {

    }
}
