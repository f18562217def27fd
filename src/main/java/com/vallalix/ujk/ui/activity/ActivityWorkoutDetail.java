/*
 * Shows one workout passed in the "module" extra: its name becomes the title and its description
 * fills the top label. The top frame is sized to the screen width and a computed height. When
 * ProgramTemplateHelper.findfangan returns a negative id, a download view is added to the title
 * bar. Its click triggers TaskDeviceDetail.downLoadDetail on the background handler, and finish
 * unregisters that view's receiver.
 */
package com.vallalix.ujk.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.r4.studio.protocol.ProgramTemplateHelper;
import com.ixbelor.shanshanpendi.r4.ui.ViewDownload;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.vallalix.ujk.entity.WorkOutModule;
import com.vallalix.ujk.protocol.TaskDeviceDetail;

import roboguice.inject.InjectView;

public class ActivityWorkoutDetail extends BaseTitleFragmentActivity {

    WorkOutModule workOutModule;

    @InjectView(R.id.fl_top_plan)
    FrameLayout fl_top_plan;

    @InjectView(R.id.txt_top_label)
    TextView txt_top_label;

    private boolean offline;

    private LinearLayout lLineLayout_loadView;


    private ViewDownload viewDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must be present, because initView and initData dereference workOutModule.
        workOutModule = (WorkOutModule) getIntent().getSerializableExtra("module");
        offline = getIntent().getBooleanExtra("offline", false);

        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_workout_detail);


        // The cast requires the parent of fl_top_plan to be a LinearLayout. Width and height are
        // replaced with the screen width and its 16:9 height, in pixels.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fl_top_plan.getLayoutParams();

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = AppUtil.getResizePlanHeight(this);
        layoutParams.width = width;
        layoutParams.height = height;
        fl_top_plan.setLayoutParams(layoutParams);

        downloadView();
    }

    private void downloadView() {

        ProgramTemplateHelper helper = new ProgramTemplateHelper();
        // The workout id is turned into a string for the lookup. Only a negative result is acted
        // on.
        int id = helper.findfangan(workOutModule.getWorkoutid() + "", 0);

        if (id < 0) {
            viewDownload = new ViewDownload(this);
            // Sized to its content width and the full height of the title bar.
            viewDownload.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

            setRightLayout(viewDownload);

            viewDownload.setClickLstener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download itself runs in handleBackgroundMessage, off the UI thread.
                    sendEmptyBackgroundMessage(R.id.MSG_BACK_LOADING);

                }
            });

        }
    }

    private void initData() {
        setCommonTitle(workOutModule.getName());
        txt_top_label.setText(workOutModule.getDescription());
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == R.id.MSG_BACK_LOADING) {
            TaskDeviceDetail workoutDetail = new TaskDeviceDetail();
            workoutDetail.downLoadDetail(workOutModule.getWorkoutid());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // viewDownload exists only when the program was not found locally, so it may be null here.
        if (viewDownload != null) {
            viewDownload.unregisterReceiver();
        }
    }

}
