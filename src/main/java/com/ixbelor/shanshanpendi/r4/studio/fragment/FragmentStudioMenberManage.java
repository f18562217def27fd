/*
 * Manages the list of studio members shown in div_right_context: doAdd inflates one row per user
 * and doRemove takes a row away by user id. The row and its "out" view send their clicks to the
 * hosting StudioMemberManagerActivity, so the fragment must be placed in that activity. The view
 * fields are filled by RoboGuice injection from the inflated layout.
 */
package com.ixbelor.shanshanpendi.r4.studio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.r4.studio.activity.StudioMemberManagerActivity;

import roboguice.inject.InjectView;

/**
 * 功能描述：成员管理
 */

public class FragmentStudioMenberManage extends BaseWorkerFragment implements View.OnClickListener {


    /**
     * Injected from the layout and filled by doAdd. It must be populated before doAdd or doRemove
     * is called.
     */
    @InjectView(R.id.div_right_context)
    LinearLayout div_right_context;

    @InjectView(R.id.drawer_layout)
    public DrawerLayout drawer_layout;

    @InjectView(R.id.txt_remove)
    public TextView txt_remove;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_studio_menber_manage,null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    public void doRemove(UserInfo userInfo) {

        // Only LinearLayout children are compared, by their tag string against the user id. The
        // loop stops at the first match, so each call removes at most one row.
        for (int i = 0; i < div_right_context.getChildCount(); i++) {
            View view = div_right_context.getChildAt(i);
            if (view instanceof LinearLayout) {
                if (userInfo.getUserId().equals(view.getTag().toString())) {
                    div_right_context.removeView(view);
                    break;
                }
            }
        }

    }


    public void doAdd(UserInfo userInfo) {

        // Inflated without a parent and attached at the end of the method.
        View rooView = getActivity().getLayoutInflater().inflate(R.layout.item_studio_menber, null);

        LinearLayout item_studio_menber = (LinearLayout) rooView.findViewById(R.id.item_studio_menber);
        ImageView img_ico = (ImageView) rooView.findViewById(R.id.img_ico);
        TextView txt_name = (TextView) rooView.findViewById(R.id.txt_name);
        TextView txt_out = (TextView) rooView.findViewById(R.id.txt_out);

        // The "out" view is tagged with the user id, while the row itself is tagged with the whole
        // UserInfo, so the activity can tell the two clicks apart.
        txt_out.setTag(userInfo.getUserId());
        // The host activity is cast. If the fragment is in any other activity, this throws
        // ClassCastException.
        txt_out.setOnClickListener((StudioMemberManagerActivity) getActivity());
        item_studio_menber.setOnClickListener((StudioMemberManagerActivity) getActivity());
        item_studio_menber.setTag(userInfo);
        txt_name.setText(userInfo.getRealname());
        // The root tag is the user id string that doRemove matches on.
        rooView.setTag(userInfo.getUserId());

        BaseGlide.image(this, img_ico, userInfo.getHeadUrl());
        // There is no duplicate check, so adding the same user twice produces two rows.
        div_right_context.addView(rooView);
    }

}
