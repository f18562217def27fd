/*
 * Hosts the studio's course list by adding a StudioCourseFragment that gets the studioId and
 * teacherId from this activity's intent. A tappable layout opens a guide page in ActivityWebKiti.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.r4.studio.fragment.StudioCourseFragment;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityWebKiti;

/**
 * 工作室课程
 */

public class StudioCourseListActivity extends BaseTitleFragmentActivity implements View.OnClickListener{

    String studioId;
    String teacherId;
    String name;
    private View mTitleRightLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();

    }
    private void initView() {
        setContentView(R.layout.activity_studio_course_list);
        setCommonTitle(R.string.btn_course_studio);


        studioId = getIntent().getStringExtra("studioId");
        teacherId = getIntent().getStringExtra("teacherId");
        name = getIntent().getStringExtra("name");


        StudioCourseFragment fragment = StudioCourseFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("studioId",studioId);
        args.putString("teacherId",teacherId);
        fragment.setArguments(args);

        // Adds the fragment only when the container is empty; after recreation the fragment
        // manager has already restored one, so this prevents a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_fragment_list) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_list, fragment).commit();
        }

        // This layout is the only view that gets this listener, so onClick does not check which
        // view was clicked.
        findViewById(R.id.l_layout_createjsonge).setOnClickListener(this);
    }
    private void initEvent(){

    }

    @Override
    public void onClick(View view) {
        // The page URL is the article-view base URL with "create_lecture_guide" appended.
        startActivity(ActivityWebKiti.newIntent(
                "",
                UrlManager.V4_1_3_SHARE_URL_WX_ARTICLE_VIEWBYID+"create_lecture_guide"));
    }
}
