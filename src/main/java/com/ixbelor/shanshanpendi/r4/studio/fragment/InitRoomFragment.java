/*
 * Entry screen that offers to create or join a studio. onCreateView inflates the layout, finds the
 * two rows in initView and then attaches click listeners in initEvent, which needs the fields
 * initView sets. Create always opens StudioCreateActivity. Join opens the studio list only when
 * the user's real-name certification flag is "y" in any case.
 */
package com.ixbelor.shanshanpendi.r4.studio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.r4.studio.activity.ActivityCertificateSubmit;
import com.ixbelor.shanshanpendi.r4.studio.activity.StudioCreateActivity;
import com.ixbelor.shanshanpendi.r4.studio.activity.StudioListActivity;

public class InitRoomFragment extends BaseWorkerFragment implements View.OnClickListener {

    /**
     * Takes no arguments and puts nothing in a bundle.
     */
    public static InitRoomFragment newInstance() {

        return new InitRoomFragment();
    }

    private LinearLayout createStudio, joinStudio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_studio_init, null);
        initView(view);
        // Must follow initView, because initEvent uses the row fields that initView assigns.
        initEvent(view);
        return view;
    }

    private void initView(View view) {
        createStudio = (LinearLayout) view.findViewById(R.id.ll_create_studio);
        joinStudio = (LinearLayout) view.findViewById(R.id.ll_join_studio);
    }

    private void initEvent(View view) {
        createStudio.setOnClickListener(this);
        joinStudio.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_create_studio:
                startActivity(new Intent(getActivity(), StudioCreateActivity.class));
                break;
            case R.id.ll_join_studio:
                //实名认证未通过转到实名认证提交页面
                if (UserManager.getUserInfo().getIsrealnamecert() != null && UserManager.getUserInfo().getIsrealnamecert().toLowerCase().equals("y")) {
                    startActivity(new Intent(getActivity(), StudioListActivity.class));
                } else {
                    // A null flag, or any value other than "y", leads to the certificate
                    // submission screen.
                    startActivity(new Intent(getActivity(), ActivityCertificateSubmit.class));
                }
                break;
            default:
        }
    }
}
