/*
 * Shows heart-rate history logs in a list and hands the loaded data to the hosting
 * ActivityHeartRateHistory, which it casts to directly and so requires as host. loadDatas fetches
 * the logs into the shared list field and posts a success UI message; handleUiMessage then passes
 * that same list to the activity's generateData. Tapping an item opens the detail activity with
 * the item's did. A touch release while the list is near the top asks the activity to autoMove.
 */
package com.vallalix.ujk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.vallalix.ujk.db.table.HeartRateHLog;
import com.vallalix.ujk.protocol.HeartRateTask;
import com.vallalix.ujk.ui.activity.ActivityHeartRateHistory;
import com.vallalix.ujk.ui.activity.ActivityHeartRateInfo;
import com.vallalix.ujk.ui.adapter.AdapterMyHeartRate;

import java.util.ArrayList;
import java.util.List;

/**
 * 心率历史
 */
public class FragmentHeartRateHistory extends BaseListFragment<HeartRateHLog> implements View.OnTouchListener {
    private static final int request_modifily_device = 1;
    /**
     * Replaced on every load; handleUiMessage reads it, so it must be assigned before the success
     * message is handled.
     */
    public List<HeartRateHLog> list = new ArrayList<>();
    boolean isRectConnection = false;


    /**
     * Routes touches on the root view to the activity, hides the save button while leaving it a 5
     * px height, then starts the first load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener((ActivityHeartRateHistory) getActivity());
        View textView = view.findViewById(R.id.btn_save);
        textView.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        params.height = 5;
        textView.setLayoutParams(params);
        reLoadData();
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter<HeartRateHLog> createAdapter() {

        return new AdapterMyHeartRate(getActivity());
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview;
    }

    /**
     * Calls getHistory(100) and stores the result before posting the success message, so
     * generateData sees the new list. It also reports all data loaded, so no further pages are
     * requested.
     */
    @Override
    protected List<HeartRateHLog> loadDatas() {
        HeartRateTask task = new HeartRateTask();
        list = task.getHistory(100).getList();
        sendEmptyUiMessage(R.id.MSG_UI_LOADING_SUCCESS);
        sendEmptyUiMessage(MSG_UI_ALL_DATA_HAVE_LOADED);
        return list;
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg.what == R.id.MSG_UI_LOADING_SUCCESS) {
            ((ActivityHeartRateHistory) getActivity()).generateData(list);
        }
    }

    /**
     * Passes the log's did to the detail activity as the "did" extra.
     */
    @Override
    protected void onListItemClick(HeartRateHLog item) {
        super.onListItemClick(item);
        Intent intent = new Intent(getActivity(), ActivityHeartRateInfo.class);
        intent.putExtra("did", item.getDid());
        startActivity(intent);
    }

    public ListView getListView() {
        return mListView;

    }

    /**
     * Sets an explicit pixel height on the list view's layout params.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams params = getListView().getLayoutParams();
        params.height = height;
        getListView().setLayoutParams(params);
    }

    /**
     * On release, calls autoMove when the first visible row is position 0 or 1. Returning false
     * leaves the event unconsumed so other handlers still get it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getListView().getFirstVisiblePosition() < 2) {
                ((ActivityHeartRateHistory) getActivity()).autoMove();
            }
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
