/*
 * Lists heart rate logs and plots their bpm values on a chart, with a panel (item_data_list) that
 * the user drags up or down over the chart. onCreate adds the history fragment. generateData fills
 * the list adapter and the chart points, using fixed y labels and three warning lines. After a 200
 * ms delay, onStart reads layout sizes into viewHeight, titleHeight and restTranslationY, which
 * onTouch uses to move the panel with the finger. On release, startAcmint animates the panel to
 * one of two rest positions, and its listener stores the new rest position and updates the
 * visibility and arrow icon. Tapping a row opens ActivityHeartRateInfo for that log's did.
 */
package com.vallalix.ujk.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.vallalix.ujk.db.table.HeartRateHLog;
import com.vallalix.ujk.ui.adapter.AdapterMyHeartRate;
import com.vallalix.ujk.ui.fragment.FragmentHeartRateHistory;
import com.vallalix.ujk.view.EcgGridView;
import com.vallalix.ujk.view.EgLineView;
import com.ixbelor.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 历史数据视图界面
 */

public class ActivityHeartRateHistory extends BaseTitleFragmentActivity implements View.OnTouchListener {
    /**
     * Added under the tag "history" into fragment_container3; the delayed runnable in onStart
     * later calls setHeight(300) on it.
     */
    private FragmentHeartRateHistory fragmentHeartRateHistory;
    private ListView lv_list1;
    /**
     * item_data_list is the panel that onTouch translates; vg, the list's parent, is hidden while
     * a drag starts and shown again when an animation leaves the panel lower than viewHeight1.
     */
    private ViewGroup item_data_list, vg;
    //滑动时候记录的数据
    float y = 0, restTranslationY, endx;
    //移动得距离
    float viewM;
    //不动条高度
    private int viewHeight, titleHeight, viewHeight1;
    private LinearLayout llayout_lineview;
    private EgLineView egLineView;
    private EcgGridView ecgGridView;
    private ImageView iv_img_state;
    //最小滑动像素
    int moveSpace = 30;
    /**
     * Rewritten at the end of every animation; the initial drag-up icon fits the lowered panel
     * that onStart sets up.
     */
    int defaultImg = R.mipmap.ic_drag_up;
    boolean isDown = false, isUp = false;
    boolean isstrart = false;
    //按下时候记录的初始位置
    float starty = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.activity_heart_rate_history);
        initView();
        initEvent();
        setCommonTitle("历史测量");
    }

    private void initView() {
        fragmentHeartRateHistory = new FragmentHeartRateHistory();
        addFragment(fragmentHeartRateHistory, "history");
        item_data_list = (ViewGroup) findViewById(R.id.item_data_list);
        // Both the panel and the list's parent send their touches to onTouch, so a drag that
        // starts on either one moves the panel.
        item_data_list.setOnTouchListener(this);
        egLineView = (EgLineView) findViewById(R.id.egLineView);
        ecgGridView = (EcgGridView) findViewById(R.id.ecgGridView);
        iv_img_state = (ImageView) findViewById(R.id.iv_img_state);
        lv_list1 = (ListView) findViewById(R.id.lv_list1);
        llayout_lineview = (LinearLayout) findViewById(R.id.llayout_lineview);

        vg = (ViewGroup) lv_list1.getParent();
        vg.setOnTouchListener(this);
        //点击事件
        lv_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds only if the adapter returns the HeartRateHLog objects passed to
                // generateData.
                HeartRateHLog log = (HeartRateHLog) lv_list1.getAdapter().getItem(position);
                Intent intent = new Intent(ActivityHeartRateHistory.this.getApplicationContext(), ActivityHeartRateInfo.class);
                // Only the id is passed; ActivityHeartRateInfo loads the full log in the
                // background from this "did" extra.
                intent.putExtra("did", log.getDid());
                startActivity(intent);
            }
        });
    }

    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container3, fragment, tag);
        transaction.commit();
    }

    private void initEvent() {
    }


    /**
     * 生成图标数据
     *
     * @param data
     */
    public void generateData(List<HeartRateHLog> data) {
        // A new adapter is built on each call, so the list shows only the latest data and not an
        // accumulation.
        AdapterMyHeartRate adapterMyHeartRate = new AdapterMyHeartRate(this);
        adapterMyHeartRate.addDatas(data);
        lv_list1.setAdapter(adapterMyHeartRate);
        int maxNubber = 0;
        List<EcgGridView.PointData> list = new LinkedList<>();

        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                // Each log becomes a point with its index as x and its bpm as y; for example, logs
                // with bpm 70, 82 and 65 give (0,70), (1,82) and (2,65).
                EcgGridView.PointData e = new EcgGridView.PointData(i, data.get(i).getBmp());
                list.add(e);
                maxNubber = Math.max(maxNubber, data.get(i).getBmp());
            }
        }

        maxNubber += 10;
        maxNubber =Math.round(maxNubber/10f)*10;
        List<Double> ylables = new LinkedList<>();
        // Produces 16 labels, 0 to 150 in steps of 10; 160 itself is excluded, and both the line
        // view and the grid share this one list.
        for (double i = 0; i < 160; i += 10) {
            ylables.add(i);
        }
        egLineView.setYLables(ylables);
        ecgGridView.setPointDatas(list);

        List<EcgGridView.WarnLine> warnLines = new ArrayList<>();
        // Warning lines are drawn at 75 (normal, green), 50 (too slow) and 100 (too fast) on the
        // same bpm scale as the labels.
        warnLines.add(new EcgGridView.WarnLine(75, getResources().getColor(R.color.common_green), "正常"));
        warnLines.add(new EcgGridView.WarnLine(50, getResources().getColor(R.color.common_red_drak), "过缓"));
        warnLines.add(new EcgGridView.WarnLine(100, getResources().getColor(R.color.common_red_drak), "过快"));
        ecgGridView.setWarnPoints(warnLines);
        ecgGridView.setyLables(ylables);
        ecgGridView.postInvalidate();
    }


    public void initData() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sizes are read 200 ms after onStart to give the layout pass time to measure
        // llayout_lineview, because getHeight returns 0 before layout.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                LinearLayout.LayoutParams a = (LinearLayout.LayoutParams) llayout_lineview.getLayoutParams();
                //移动距离
                viewHeight = llayout_lineview.getHeight() + a.topMargin;
                viewHeight1 = llayout_lineview.getHeight();
                //移动标题距离
                titleHeight = llayout_lineview.getTop() - a.topMargin;
                // The panel's resting translationY; onAnimationEnd updates it.
                restTranslationY = viewHeight;

                //    图表界面距离顶端位置
                item_data_list.getTop();

                //  屏幕高度
                AppUtil.getDeviceHeightDP(getApplicationContext());

                //  每个数据条目的高度
                item_data_list.getChildAt(0).getHeight();

                fragmentHeartRateHistory.setHeight(300);
            }


        }, 200);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen Y is stored so the drag offset does not depend on the panel's own
        // translation, which changes while it moves.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //按下记录的位置
            y = event.getRawY();
            item_data_list.setVisibility(View.VISIBLE);
            vg.setVisibility(View.INVISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (event.getY() < viewHeight) {
                //当封动距离大于不动条时候不移动防止数据回弹
                if (Math.abs(y - event.getRawY()) > titleHeight && Math.abs(y - event.getRawY()) < viewHeight + titleHeight) {
                    // The offset is negative when the finger moves up and positive when it moves
                    // down.
                    viewM = event.getRawY() - y;
                    // The panel follows the finger from wherever the last animation left it, not
                    // from zero.
                    item_data_list.setTranslationY(restTranslationY + viewM);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release that moved the panel 30 px or less starts no animation, so the panel stays
            // at its dragged translation.
            if (Math.abs(viewM) > moveSpace) {
                if (viewM > 0) {
                    // For example, with rest 420 and viewM 150, the panel animates from 570 down
                    // to titleHeight + viewHeight.
                    startAcmint(item_data_list, restTranslationY + viewM, titleHeight + viewHeight);
                } else {
                    startAcmint(item_data_list, restTranslationY + viewM, titleHeight);
                }
            }
            // Resetting the offset stops the next gesture's ACTION_UP from reusing it when that
            // gesture makes no valid move.
            viewM = 0;
        }
        // Returning true consumes ACTION_DOWN, which is required for this view to keep receiving
        // the MOVE and UP events of the same gesture.
        return true;
    }


    public void autoMove() {
        // Toggles the panel: within 50 px below titleHeight it goes down to titleHeight +
        // viewHeight, otherwise it goes up to titleHeight; outside a drag viewM is 0, so the
        // animation starts at restTranslationY.
        if (item_data_list.getTranslationY() < 50 + titleHeight) {
            startAcmint(item_data_list, restTranslationY + viewM, titleHeight + viewHeight);
        } else {
            startAcmint(item_data_list, restTranslationY + viewM, titleHeight);
        }
    }

    public void startAcmint(final View view, float start, final float end) {
        // Animates translationY from start to end over 300 ms; the listener below is the only
        // place restTranslationY changes after onStart.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", start, end).setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end value becomes the base that onTouch adds the next drag offset to.
                restTranslationY = end;
                LogUtil.i(" tag  ", "end " + end);
                // When the panel finishes lower than the line view's own height, it is hidden and
                // the list's parent is shown in its place.
                if (item_data_list.getTranslationY() > viewHeight1) {
                    item_data_list.setVisibility(View.GONE);
                    vg.setVisibility(View.VISIBLE);
                }
                // The icon follows the end position: a lowered panel shows drag up, a raised one
                // drag down.
                defaultImg = (end > titleHeight ? R.mipmap.ic_drag_up : R.mipmap.ic_drag_down);
                iv_img_state.setImageResource(defaultImg);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }


}
