/*
 * Shows a paged list of invoice entries fetched by TaskInvoiceHistory, and returns the tapped
 * entry to the calling activity as its result.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r4;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.r4.InvoiceModle;
import com.ixbelor.shanshanpendi.protocol.r4.TaskInvoiceHistory;
import com.ixbelor.shanshanpendi.ui.adapter.r4.AdapterInvoiceHistory;

import java.util.List;

public class FragmentInvoiceHistory extends BaseListFragment<InvoiceModle> {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load as soon as the view exists, so the list fills without any user
        // action.
        this.reLoadData();
    }

    @Override
    protected BaseListAdapter<InvoiceModle> createAdapter() {
        return new AdapterInvoiceHistory(mContext);
    }

    @Override
    protected List<InvoiceModle> loadDatas() {
        TaskInvoiceHistory taskInvoiceHistory = new TaskInvoiceHistory();
        // Asks for the page at getPageIndex() with PAGE_SIZE rows, and returns that response's
        // list unchanged.
        return taskInvoiceHistory.getHistoryList(getPageIndex(), PAGE_SIZE).getList();
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected void onListItemClick(InvoiceModle modle) {
        //返回选中的发票
        Intent intent = new Intent();
        intent.putExtra("invoice", modle);
        // -1 is Activity.RESULT_OK; the caller finds the chosen entry in the "invoice" extra, and
        // then this screen closes.
        getActivity().setResult(-1, intent);
        getActivity().finish();
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white;
    }
}
