/*
 * Lists the user's consultations page by page and shows a custom empty-state view with two warning
 * lines. On each resume it registers as a message observer and reloads, and it unregisters in
 * onDetach. Tapping an item opens one of three screens: the detail screen when there is no
 * receiver, a consultation screen when the status is "new", or a chat otherwise.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.UserModule;
import com.ixbelor.shanshanpendi.entity.VisitModule;
import com.ixbelor.shanshanpendi.protocol.r2.TaskConsultation;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityConsultation;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityConsultationInfo;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterMyConsultation;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;

import java.util.List;

public class FragmentConsultation extends BaseListFragment<VisitModule> implements OnMessageChange {

    public FragmentConsultation() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume, but removal happens only in onDetach.
        IMessageSqlManager.registerMsgObserver(this);
        reLoadData();
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the base fragment's empty-data view with one whose two text lines are set
        // below.
        mViewNoData = getActivity().getLayoutInflater().inflate(R.layout.view_nodata_recommend, null);
        TextView txtWarn1 = (TextView) mViewNoData.findViewById(R.id.txt_warn1);
        txtWarn1.setText("您还没有向医生咨询过");
        TextView txtWarn2 = (TextView) mViewNoData.findViewById(R.id.txt_warn2);
        txtWarn2.setText("赶快到工作室去购买咨询服务向医生咨询吧");
    }

    @Override
    protected BaseListAdapter<VisitModule> createAdapter() {
        return new AdapterMyConsultation(getActivity());
    }

    @Override
    protected List<VisitModule> loadDatas() {
        return new TaskConsultation().getMyConsultation(getPageIndex(), PAGE_SIZE).getList();
    }

    @Override
    protected void onListItemClick(VisitModule item) {
        super.onListItemClick(item);
        // With no receiver id, the whole item goes to the detail screen as a Serializable extra
        // under "visit_module".
        if (item.getReceiverid() == null || item.getReceiverid().isEmpty()) {
            Intent intent = new Intent(getActivity(), ActivityConsultationInfo.class);
            intent.putExtra("visit_module", item);
            startActivity(intent);
        } else {
            if (item.getRecordstatus().equals("new")) {
                Intent intent = new Intent(getActivity(), ActivityConsultation.class);
                // studioId is first put as a string, then overwritten with an int when the string
                // is all digits: "15" becomes the int 15, while "a1" stays a string. The receiving
                // screen must accept either type.
                intent.putExtra("studioId", item.getRefrecordid());
                if (item.getRefrecordid() != null && item.getRefrecordid().matches("\\d+")) {
                    intent.putExtra("studioId", Integer.parseInt(item.getRefrecordid()));
                }
                intent.putExtra("visitid", item.getVisitid());
                startActivity(intent);
            } else {
                // Builds a minimal user from the receiver's id and name so the chat screen can
                // address them.
                UserModule userModule = new UserModule();
                userModule.setId(item.getReceiverid());
                userModule.setRealname(item.getReceivername());
                CCPAppManager.startChattingAction(getActivity(), userModule, item);
            }
        }
    }

    @Override
    public void onChanged(String sessionId) {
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
