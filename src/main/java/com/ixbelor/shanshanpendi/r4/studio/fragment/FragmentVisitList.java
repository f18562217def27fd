/*
 * Lists visit records for the current user's studio, fetching pages through
 * TaskGetStudioVisitedList with the studio and user ids from UserManager. The list reloads on
 * every onResume. While the fragment is attached it observes message changes through
 * IMessageSqlManager: registration happens in onViewCreated and removal in onDetach. A change only
 * redraws the existing rows. Tapping a record opens a chat unless its status is "active", in which
 * case it opens the visit details screen.
 */
package com.ixbelor.shanshanpendi.r4.studio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r4.TaskGetStudioVisitedList;
import com.ixbelor.shanshanpendi.r4.studio.activity.ActivityVisitInfo;
import com.ixbelor.shanshanpendi.r4.studio.adapter.VisitAdapter;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;

import java.util.List;

public class FragmentVisitList extends BaseListFragment<VisitInfo> implements
	View.OnClickListener, OnMessageChange {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces mViewNoData with a custom empty-state view whose two text lines are set here.
        mViewNoData = getActivity().getLayoutInflater().inflate(R.layout.view_nodata_recommend, null);
        TextView txt_warn1 = (TextView) mViewNoData.findViewById(R.id.txt_warn1);
        txt_warn1.setText("现您的工作室没有患者咨询");
        TextView txt_warn2 = (TextView) mViewNoData.findViewById(R.id.txt_warn2);
        txt_warn2.setText("您可以邀请患者，以便为患者提供服务");
        // Registration must be matched by the unregister call in onDetach.
        IMessageSqlManager.registerMsgObserver(this);
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_visit_list;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter<VisitInfo> createAdapter() {
        return new VisitAdapter(getActivity());
    }

    @Override
    protected List<VisitInfo> loadDatas() {
        String studioId = UserManager.getStudioId();
        String doctorId = UserManager.getUserId();
        TaskGetStudioVisitedList task = new TaskGetStudioVisitedList();
        // Page index and PAGE_SIZE come from the base class; a null return means there was no
        // response or it was not ok.
        BaseHttpResponse response = task.getList(studioId, doctorId, getPageIndex(), PAGE_SIZE, null);
        if (response != null && response.isOk()) {
            return (List<VisitInfo>) response.getList();
        }
        return null;
    }

    @Override
    protected void onListItemClick(VisitInfo item) {
        super.onListItemClick(item);
        // Any status other than "active" starts a chat with the item. "active" opens
        // ActivityVisitInfo with the item under "visit_module", the key FragmentVisitInfo reads
        // from its activity's intent.
        if (!item.getRecordStatus().equals("active")) {
            CCPAppManager.startDtocChattingAction(getActivity(), item);
        } else {
            Intent intent = new Intent(getActivity(), ActivityVisitInfo.class);
            intent.putExtra("visit_module", item);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so returning from a chat or details screen refetches the list.
        reLoadData();
    }

    @Override
    public void onChanged(String id) {
        // Only redraws the current rows without fetching again; the null check covers a change
        // arriving before the adapter exists.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        IMessageSqlManager.unregisterMsgObserver(this);
    }
}
