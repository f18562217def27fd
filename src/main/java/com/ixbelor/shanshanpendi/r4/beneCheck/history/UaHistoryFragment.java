/*
 * Shows the uric-acid history as a paged list built on BaseListFragment. The fixed record type 2
 * goes both to BodyFatTask.getBeanCheckHistoryRecord in loadDatas and to UaGluTcHistoryAdapter,
 * which draws the rows. A reload is started when the view is created, and again each time the page
 * becomes visible while the network is up.
 */
package com.ixbelor.shanshanpendi.r4.beneCheck.history;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.r4.beneCheck.BeneCheckRecordEntity;
import com.vallalix.ujk.protocol.BodyFatTask;
import com.ixbelor.framework.utils.NetWorkUtil;

import java.util.List;

/**
 * 尿酸测量历史Fragment_Item
 *
 */
public class UaHistoryFragment extends BaseListFragment<BeneCheckRecordEntity> implements View.OnClickListener {

    /**
     * Record type code sent with every history request. It matches the measureType 2 branch in
     * UaGluTcHistoryAdapter, which formats uric acid in µmol/L.
     */
    int type = 2;
    public UaHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * 获取UaHistoryFragment的实例
     */
    public static UaHistoryFragment newInstance() {
        return new UaHistoryFragment();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The no-data view is set up before reLoadData is called below, so it is ready when the
        // first load finishes. Its first line says 暂无数据 and its second is blank.
        mViewNoData = getActivity().getLayoutInflater().inflate(R.layout.view_nodata_recommend, null);
        TextView textView1 = (TextView) mViewNoData.findViewById(R.id.txt_warn1);
        textView1.setText("暂无数据");
        TextView textView2 = (TextView) mViewNoData.findViewById(R.id.txt_warn2);
        textView2.setText("");
        view.setBackgroundColor(Color.parseColor("#e6e6e6"));

        reLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reloads each time this page is shown, but only while the network is reachable. Offline,
        // the method returns and the list is left as it was.
        if (isVisibleToUser) {
            if (!NetWorkUtil.isNetworkAvailable(VallaLixApplication.getContext())) {
                return;
            } else {
                reLoadData();
            }
        }
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white;
    }

    @Override
    protected void onListItemClick(BeneCheckRecordEntity model) {
        super.onListItemClick(model);

    }

    @Override
    public void onClick(View v) {


    }

    @Override
    protected List<BeneCheckRecordEntity> loadDatas() {
        BodyFatTask bodyFatTask = new BodyFatTask();
        // Requests page getPageIndex() of PAGE_SIZE records for this type. The unchecked cast
        // assumes getObject() holds a list of BeneCheckRecordEntity.
        return (List<BeneCheckRecordEntity>) bodyFatTask.getBeanCheckHistoryRecord(type, getPageIndex(), PAGE_SIZE).getObject();
    }

    @Override
    protected BaseListAdapter<BeneCheckRecordEntity> createAdapter() {
        // Passes this fragment as the click listener and the same type code to the adapter shared
        // with the other history pages.
        return new UaGluTcHistoryAdapter(mContext, this, type);
    }

    @Override
    protected View getFooterView() {
        return null;
    }
}
