/*
 * Hosts a ClassMembersFragment that receives the caller's CourseInfo extra "info", and shows an
 * online-member count in the title. Adding look_member to the base class's action list lets
 * handleBroadcast receive that broadcast. The message handlers and click handler are empty.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.ui.fragment.ClassMembersFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ClassRoomMemberActivity extends BaseTitleFragmentActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The recorded page name is "MyCourseActivity", and onPause ends it under the same name.
        MobclickAgent.onPageStart("MyCourseActivity"); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyCourseActivity");
    }

    private void initView() {

        // Reuses the course layout, which must contain layout_fragment_space as the fragment
        // container.
        setContentView(R.layout.activity_my_course);

        // Passed to the fragment as-is, and null if the caller sent no "info" extra.
        CourseInfo info = (CourseInfo) getIntent().getSerializableExtra("info");

        ClassMembersFragment fragment= ClassMembersFragment.newInstance();


        Bundle bundle = new Bundle();

        bundle.putSerializable("info", info);
        fragment.setArguments(bundle);

        // Adds the fragment only when the container is empty, so a fragment restored after
        // recreation is not stacked with a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_fragment_space) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.layout_fragment_space,fragment)
                    .commit();
        }

    }


    private void initEvent() {
    }


    @Override
    public void handleUiMessage(Message msg) {
        int what = msg.what;
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        int what = msg.what;
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        actions.add(Actions.ActionEnum.look_member.name());
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        // Sets a title such as "在线(12人)" for a size extra of 12; a broadcast without size shows 0.
        if (intent.getAction().equals(Actions.ActionEnum.look_member.name())) {
            setCommonTitle("在线(" + intent.getIntExtra("size", 0) + "人)");
        }
    }

}
