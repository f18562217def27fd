/*
 * Builds the personal centre page of the health service. It finds its views, wires click handlers,
 * and sizes the header band and round avatar from the screen width, the status bar height and a
 * height from AppUtil. Each resume reloads the avatar and real name from UserManager. The rows
 * either log out or open the profile, devices, feedback, about or settings screens.
 */
package com.vallalix.ujk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.vallalix.ujk.ui.activity.ActivityAbout;
import com.vallalix.ujk.ui.activity.ActivityFeedBack;
import com.vallalix.ujk.ui.activity.ActivityMyDevices;
import com.vallalix.ujk.ui.activity.ActivityPersonProfile;
import com.vallalix.ujk.ui.activity.ActivitySetting;
import com.vallalix.ujk.ui.widgets.CircleImageView;
import com.vallalix.ujk.utils.AppUtil;

/**
 * 健康服务中的个人中心
 */
public class FragmentHealthMine extends BaseWorkerFragment implements View.OnClickListener{

    TextView txt_title;
    FrameLayout fl_top_bg;
    CircleImageView civ_user_logo;
    TextView txt_user_name;
    LinearLayout div_sign_out;
    LinearLayout div_my_devices;
    LinearLayout div_freeback;
    LinearLayout div_about;
    LinearLayout div_setting;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root's own layout params from XML are not
        // applied here.
        View rootView = inflater.inflate(R.layout.fragment_health_mine, null);
        // initView must run before initEvent, because initEvent attaches listeners to the views
        // that initView finds.
        initView(rootView);
        initEvent();
        txt_title.setText(R.string.tab_secound);
        return rootView;
    }

    private void initView(View rootView) {
        txt_title = (TextView) rootView.findViewById(R.id.txt_title);
        fl_top_bg = (FrameLayout) rootView.findViewById(R.id.fl_top_bg);
        civ_user_logo = (CircleImageView) rootView.findViewById(R.id.civ_user_logo);
        txt_user_name = (TextView) rootView.findViewById(R.id.txt_user_name);
        div_sign_out = (LinearLayout) rootView.findViewById(R.id.div_sign_out);
        div_my_devices = (LinearLayout) rootView.findViewById(R.id.div_my_devices);
        div_freeback = (LinearLayout) rootView.findViewById(R.id.div_freeback);
        div_about = (LinearLayout) rootView.findViewById(R.id.div_about);
        div_setting = (LinearLayout) rootView.findViewById(R.id.div_setting);
    }

    private void initEvent() {
        div_sign_out.setOnClickListener(this);
        div_my_devices.setOnClickListener(this);
        civ_user_logo.setOnClickListener(this);
        div_freeback.setOnClickListener(this);
        div_about.setOnClickListener(this);
        div_setting.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the title sits inside a FrameLayout. A top margin equal to the status
        // bar height pushes the title below the status bar.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)txt_title.getLayoutParams();
        layoutParams.setMargins(0, AppUtil.getStatusBarHeight(getActivity()), 0, 0);
        txt_title.setLayoutParams(layoutParams);

        // The header band spans the full screen width. Its height comes from AppUtil and also
        // drives the avatar size below.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = AppUtil.getResizePlanHeight(getActivity());
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width, height);
        fl_top_bg.setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams)civ_user_logo.getLayoutParams();
        // The avatar is square, half the header height minus 10 pixels; a 400-pixel header gives
        // 400/2 - 10 = 190 pixels.
        layoutParams1.width = layoutParams1.height = height/2 -10 ;
        // Gets the same status-bar top margin as the title so it lines up with it.
        layoutParams1.setMargins(0, AppUtil.getStatusBarHeight(getActivity()), 0, 0);
        civ_user_logo.setLayoutParams(layoutParams1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume rather than once in onCreateView, so values changed while another
        // activity was in front show again when the page returns.
        BaseGlide.image(getActivity(),civ_user_logo, UserManager.getUserInfo().getHeadUrl());
        txt_user_name.setText(UserManager.getUserInfo().getRealname());
    }

    @Override
    public void onClick(View v) {
        // Tapping the avatar opens the profile screen. Sign-out calls UserManager.logout() and
        // does not start an activity here.
        switch (v.getId()) {
            case R.id.div_sign_out:
                UserManager.logout();
                break;
            case R.id.civ_user_logo:
                startActivity(new Intent(getActivity(), ActivityPersonProfile.class));
                break;
            case R.id.div_my_devices:
                startActivity(new Intent(getActivity(), ActivityMyDevices.class));
                break;
            case R.id.div_freeback:
                startActivity(new Intent(getActivity(), ActivityFeedBack.class));
                break;
            case R.id.div_about:
                startActivity(new Intent(getActivity(), ActivityAbout.class));
                break;
            case R.id.div_setting:
                startActivity(new Intent(getActivity(), ActivitySetting.class));
                break;
        }
    }
}
