/*
 * Paged withdrawal history for the account in the activity's "accountid" extra, shown through
 * AdapterWithdrawHistory. onCreateView reads the account id and starts a reload before the base
 * view is built. Each loadDatas call fetches one page through TaskWithdrawHistory, returns its
 * item list, and broadcasts the response's data alongside it.
 */
package com.pay.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.pay.module.WithdrawHistory;
import com.pay.module.WithdrawHistoryInfo;
import com.pay.protocol.TaskWithdrawHistory;
import com.pay.ui.adapter.AdapterWithdrawHistory;

import java.util.List;

public class FragmentWithdrawHistory extends BaseListFragment<WithdrawHistoryInfo>{

    String accountid;
    TaskWithdrawHistory task = new TaskWithdrawHistory();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before reLoadData because loadDatas sends this id with the request.
        accountid = getActivity().getIntent().getStringExtra("accountid");
        reLoadData();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected BaseListAdapter<WithdrawHistoryInfo> createAdapter() {
        return new AdapterWithdrawHistory(mContext);
    }

    @Override
    protected List<WithdrawHistoryInfo> loadDatas() {
        // getPageIndex and PAGE_SIZE select the page; the three trailing arguments are passed as
        // null.
        BaseHttpResponse response = task.getWithdrawList(getPageIndex(), PAGE_SIZE, accountid, null, null, null);

        List<WithdrawHistoryInfo> items = ((WithdrawHistory) response.getObject()).getDatalist();

        // 发个广播
        Intent intent = new Intent(Actions.ActionEnum.FragmentWithdrawHistory_loaddata_done.name());
        // Sent on every page load with action FragmentWithdrawHistory_loaddata_done, carrying
        // getData() of the same response under "data".
        intent.putExtra("data", ((WithdrawHistory) response.getObject()).getData());
        getActivity().sendBroadcast(intent);


        return items;
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white;
    }

    @Override
    protected View getFooterView() {
        return null;
    }
}
