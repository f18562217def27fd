/*
 * Lets the user adjust treatment order. There is one row per treatment round, labelled "第 n 次",
 * and each row holds a DragGridView of programs. Dragging inside a row reorders that row's list
 * through onChange. The up and down arrows, shown only in template mode, animate two rows past
 * each other, swap their lists and rebuild every row. All edits stay in mDatas until the next
 * button or the save choice of the back dialog stores it with setListMap. count and the adapters'
 * change counts decide whether leaving asks to save.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.r4.studio.adapter.ProgramsAdapter;
import com.ixbelor.shanshanpendi.r4.ui.DragGridView;
import com.vallalix.ujk.entity.WorkOutModule;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 调整治疗顺序
 */

public class ActivityElectrodeOrder extends BaseTitleFragmentActivity implements View.OnClickListener, DragGridView.OnChanageListener {
    /**
     * Local working order keyed by row index, each value being that row's program list; initData
     * fills it from the stored map or from copies of the program list.
     */
    private Map<Integer, List<WorkOutModule>> mDatas = new HashMap<Integer, List<WorkOutModule>>();
    private Button btn_save;
    /**
     * True when the program set has no user or user id; only then can rows be moved up or down.
     */
    private boolean isTeamplate;
    private LinearLayout ll_view_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio_electrode_order);
        setCommonTitle("调整治疗顺序");
        initView();
        initData();
    }

    private void initView() {
        ll_view_content = (LinearLayout) findViewById(R.id.ll_view_content);
        btn_save = (Button) findViewById(R.id.btn_next);
        btn_save.setOnClickListener(this);
        isTeamplate = VallaLixApplication.getInstance().treatmentPrograms.getmUserinfo() == null
                || TextUtils.isEmpty(VallaLixApplication.getInstance().treatmentPrograms.getmUserinfo().getUserId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_order_down:
                // The tag holds the row index set in initData; the down arrow is hidden on the
                // last row, so index + 1 is expected to exist.
                final Integer index = (Integer) v.getTag();
                int heght_down = ll_view_content.getChildAt(index + 1).getHeight();
                int height_up = ll_view_content.getChildAt(index).getHeight();
                // Row index slides down by the next row's height and the next row slides up by
                // this row's height over 800 ms. For rows of 300 and 200 px, the first moves +200
                // and the second −300, so they trade places on screen.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(ll_view_content.getChildAt(index), "translationY", heght_down);
                animator1.setDuration(800);
                animator1.start();
                animator1 = ObjectAnimator.ofFloat(ll_view_content.getChildAt(index + 1), "translationY", -height_up);
                animator1.setDuration(800);
                animator1.start();
                animator1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        List<WorkOutModule> mData1 = mDatas.get(index);
                        List<WorkOutModule> mData2 = mDatas.get(index + 1);
                        // Both lists were read before removal, so putting them back under each
                        // other's key swaps the two rounds.
                        mDatas.remove(index);
                        mDatas.remove(index + 1);
                        mDatas.put(index, mData2);
                        mDatas.put(index + 1, mData1);
                        // Rebuilding replaces the animated views with fresh rows, which also
                        // clears their translation.
                        initData();
                        // Each completed row swap counts as one change for the save prompt in
                        // onBackPressed.
                        count++;
                    }
                });

                break;
            case R.id.iv_order_up:

                // Mirror of the down case: the row moves up past row index1 − 1, which exists
                // because row 0 hides its up arrow.
                final Integer index1 = (Integer) v.getTag();
                int heght_down1 = ll_view_content.getChildAt(index1 - 1).getHeight();
                int height_up1 = ll_view_content.getChildAt(index1).getHeight();
                animator1 = ObjectAnimator.ofFloat(ll_view_content.getChildAt(index1 - 1), "translationY", heght_down1);
                animator1.setDuration(800);
                animator1.start();
                animator1 = ObjectAnimator.ofFloat(ll_view_content.getChildAt(index1), "translationY", -height_up1);
                animator1.setDuration(800);
                animator1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        List<WorkOutModule> mData1 = mDatas.get(index1);
                        List<WorkOutModule> mData2 = mDatas.get(index1 - 1);
                        mDatas.remove(index1);
                        mDatas.remove(index1 - 1);
                        mDatas.put(index1, mData2);
                        mDatas.put(index1 - 1, mData1);
                        initData();
                        count++;
                    }
                });

                animator1.start();

                break;
            case R.id.btn_next:
                // Stores the local order in the program set before opening the save screen; this
                // activity stays on the back stack.
                VallaLixApplication.getInstance().treatmentPrograms.setListMap(mDatas);
                startActivity(new Intent(getApplicationContext(), ActivityElectrodeFinsh.class));
                break;
        }
    }

    @Override
    protected void onBackBtnClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        int count_hui = 0;
        for (int i = 0; i < ll_view_content.getChildCount(); i++) {
            ViewGroup view = (ViewGroup) ll_view_content.getChildAt(i);
            ProgramsAdapter adapter = (ProgramsAdapter) ((DragGridView) view.getChildAt(2)).getAdapter();
            count_hui += adapter.getChangeCount();
        }
        if (count_hui + count > 0) {
            // The first action drops the local order without storing it; the second stores mDatas
            // in the program set before leaving.
            showConfirmDialog("提示", "电极片排序已经修改，是否保存",
                    "否", "是", new Runnable() {
                        @Override
                        public void run() {
                            mDatas = null;
                            ActivityElectrodeOrder.super.onBackPressed();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            VallaLixApplication.getInstance().treatmentPrograms.setListMap(mDatas);
                            ActivityElectrodeOrder.super.onBackPressed();
                        }
                    });
        } else {
            mDatas = null;
            super.onBackPressed();
        }
    }

    private void initData() {
        ll_view_content.removeAllViews();
        // The first build uses the stored group count because mDatas starts empty; later rebuilds
        // use the map's size.
        int groupCount = mDatas != null && mDatas.size() > 0 ? mDatas.size() : VallaLixApplication.getInstance().treatmentPrograms.getGroupcount();
        for (int i = 0; i < groupCount; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.activity_studio_electrode_item, null);
            ViewHolder holder = new ViewHolder(view);
            holder.tvFananName.setText("第 " + (i + 1) + " 次");
            // The first row hides its up arrow and the row at the stored group count minus one
            // hides its down arrow. For three groups, row 0 shows only down, row 2 only up, and
            // row 1 both.
            if (i == 0) {
                holder.ivOrderUp.setVisibility(View.GONE);
            } else if (i == VallaLixApplication.getInstance().treatmentPrograms.getGroupcount() - 1) {
                holder.ivOrderDown.setVisibility(View.GONE);
            }
            if (mDatas.get(i) != null) {
                // Rows rebuilt after a group swap keep the local order.
                holder.dragGridView.setAdapter(new ProgramsAdapter(ActivityElectrodeOrder.this, i, mDatas.get(i)));
            } else if (VallaLixApplication.getInstance().treatmentPrograms.getListMap() == null || VallaLixApplication.getInstance().treatmentPrograms.getListMap().size() == 0) {
                List<WorkOutModule> workOutModules = new LinkedList<>();
                workOutModules.addAll(VallaLixApplication.getInstance().treatmentPrograms.getPrograms());
                mDatas.put(i, workOutModules);
                holder.dragGridView.setAdapter(new ProgramsAdapter(ActivityElectrodeOrder.this, i, workOutModules));
            } else {
                // Each stored group order is copied into the local map, so later moves and swaps
                // stay local until saved.
                List<WorkOutModule> workOutModules = new LinkedList<>(VallaLixApplication.getInstance().treatmentPrograms.getListMap().get(i));
                mDatas.put(i, workOutModules);
                holder.dragGridView.setAdapter(new ProgramsAdapter(ActivityElectrodeOrder.this, i, workOutModules));
            }
            //非模板时不可上下移动
            if (!isTeamplate) {
                holder.ivOrderUp.setVisibility(View.GONE);
                holder.ivOrderDown.setVisibility(View.GONE);
            }
            // Tags carry the row index that onClick reads to find which rows to swap.
            holder.ivOrderUp.setTag(i);
            holder.ivOrderDown.setTag(i);
            holder.ivOrderUp.setOnClickListener(this);
            holder.ivOrderDown.setOnClickListener(this);
            holder.dragGridView.setOnChangeListener(this);
            // Tells the grid which row it is, so onChange receives the matching key into mDatas.
            holder.dragGridView.setCurrIndex(i);
            ll_view_content.addView(view);
        }
    }

    /**
     * Number of row swaps made on this screen.
     */
    int count = 0;

    @Override
    public void onChange(int CurrIndex, int formItemIndex, int targetItemIndex) {
        List<WorkOutModule> workOutModule = mDatas.get(CurrIndex);
        if (formItemIndex > targetItemIndex) {
            //向前 插入
            workOutModule.add(targetItemIndex, workOutModule.get(formItemIndex));
            workOutModule.remove(formItemIndex + 1);
            mDatas.put(CurrIndex, workOutModule);
        } else if (formItemIndex < targetItemIndex) {
            //向后 插入
            workOutModule.add(targetItemIndex + 1, workOutModule.get(formItemIndex));
            workOutModule.remove(formItemIndex);
            mDatas.put(CurrIndex, workOutModule);
        }
    }


    /**
     * Holds the views of one inflated round row, looked up once per row.
     */
    class ViewHolder {
        public View rootView;
        public TextView tvFananName;
        public ImageView ivOrderDown;
        public ImageView ivOrderUp;
        public DragGridView dragGridView;
        public LinearLayout electrodeView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tvFananName = (TextView) rootView.findViewById(R.id.tv_fanan_name);
            this.ivOrderDown = (ImageView) rootView.findViewById(R.id.iv_order_down);
            this.ivOrderUp = (ImageView) rootView.findViewById(R.id.iv_order_up);
            this.dragGridView = (DragGridView) rootView.findViewById(R.id.dragGridView);
            this.electrodeView = (LinearLayout) rootView.findViewById(R.id.electrode_view);
        }
    }
}
