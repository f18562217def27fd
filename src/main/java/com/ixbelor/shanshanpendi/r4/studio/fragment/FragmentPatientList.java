/*
 * Shows a paged list of the current studio's patients, filtered by a selectType string that
 * defaults to "1". The filter is kept both in a field and in the fragment arguments, and loadDatas
 * sends it to PatientHelper together with the studio id, page index and PAGE_SIZE. Tapping a row
 * passes the visit id to the background handler, which fetches the visit details and forwards them
 * to the UI handler. The UI handler then opens either a chat or the visit-info screen.
 */
package com.ixbelor.shanshanpendi.r4.studio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.protocol.TaskVisitInfo;
import com.ixbelor.shanshanpendi.r4.studio.activity.ActivityVisitInfo;
import com.ixbelor.shanshanpendi.r4.studio.adapter.PatientAdapter;
import com.ixbelor.shanshanpendi.r4.studio.entity.PatientInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo;
import com.ixbelor.shanshanpendi.r4.studio.protocol.PatientHelper;
import com.yuntongxun.ecdemo.common.CCPAppManager;

import java.util.List;

/**
 * 功能描述：患者
 */
public class FragmentPatientList extends BaseListFragment<PatientInfo> implements View.OnClickListener {

    /**
     * Default filter, used unless the arguments carry a "selectType" value.
     */
    private String selectType = "1";

    public String getSelectType() {
        return selectType;
    }

    public void setSelectType(String selectType) {
        this.selectType = selectType;
        // The copy in the arguments is written only when a Bundle is already attached. Otherwise
        // the value lives only in the field, which Android does not restore when it recreates the
        // fragment.
        if (getArguments() != null) {
            getArguments().putString("selectType", selectType);
        }
    }

    /**
     * The filter is kept in the arguments and read back into the field before the first load in
     * onViewCreated.
     */
    public static FragmentPatientList newInstance(String selectType) {
        FragmentPatientList fragementList = new FragmentPatientList();
        // The empty Bundle must be attached before setSelectType runs, or the filter would not be
        // stored in the arguments.
        fragementList.setArguments(new Bundle());
        fragementList.setSelectType(selectType);
        return fragementList;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A stored argument overrides the field. If the key is absent, the field keeps its current
        // value, "1" by default.
        if (getArguments() != null && getArguments().containsKey("selectType")) {
            selectType = getArguments().getString("selectType");
        }
        // The first load runs only after the filter has been restored, so the first page already
        // uses it.
        reLoadData();
    }

    @Override
    protected BaseListAdapter<PatientInfo> createAdapter() {
        return new PatientAdapter(this.getActivity());
    }

    @Override
    protected List<PatientInfo> loadDatas() {
        PatientHelper helper = new PatientHelper();
        Bundle bundle = new Bundle();
        bundle.putString("studioId", UserManager.getStudioId());
        bundle.putString("selectType", selectType);
        // Every request parameter is a string, so the page index and size are converted. For
        // example, page 2 is sent as "2".
        bundle.putString("page", String.valueOf(this.getPageIndex()));
        bundle.putString("size", String.valueOf(PAGE_SIZE));
        // The action is set through a static call on PatientHelper, not on this helper instance,
        // before the request is made.
        PatientHelper.setActionType(PatientHelper.ACTION_TYPE.IFT_GET_PATIENT_LIST);
        BaseHttpResponse httpResponse = helper.getPatientByStudio(bundle);
        // A missing or failed response yields null rather than an empty list.
        if (httpResponse != null && httpResponse.isOk()) {
            return httpResponse.getList();
        }
        return null;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onListItemClick(PatientInfo item) {
        super.onListItemClick(item);
        // Only the visit id is captured on the click. The network lookup is done in the background
        // handler.
        Message message = obtainBackgroundMessage();
        message.what = R.id.FragmentPatientList_load_visitinfo;
        message.obj = item.getVisitid();
        sendBackgroundMessage(message);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        if (msg.what == R.id.FragmentPatientList_load_visitinfo) {
            showProcessDialog();
            TaskVisitInfo taskVisitInfo = new TaskVisitInfo();
            BaseHttpResponse<VisitInfo> baseHttpResponse = taskVisitInfo.getVisitInfo(msg.obj.toString());
            // On failure no UI message is sent, so nothing opens, but the progress dialog is still
            // dismissed.
            if (baseHttpResponse.isOk()) {
                Message up_msg = obtainBackgroundMessage();
                // The reply reuses the same what code, which is how handleUiMessage recognises it.
                up_msg.what = msg.what;
                up_msg.obj = baseHttpResponse.getObject();
                sendUiMessage(up_msg);
            }
            dismissProcessDialog();
        }

    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        if (msg.what == R.id.FragmentPatientList_load_visitinfo) {

            // The object comes from getVisitInfo as a VisitInfo.
            VisitInfo visitInfo = (VisitInfo) msg.obj;
            Intent intent;

            // The receiver name is taken from the doctor's real name whenever a doctor is
            // attached, before the visit is passed on.
            if (visitInfo.getDoctor() != null) {
                visitInfo.setReceivername(visitInfo.getDoctor().getRealname());
            }
            // There are three outcomes. If the receiver is the current user, a chat opens. If the
            // receiver is someone else, the visit screen opens with flag "1". If there is no
            // receiver, the visit screen opens without a flag.
            if (visitInfo.getReceiverid() != null && !visitInfo.getReceiverid().isEmpty()) {

                // 接收人是当前用户时直接进入会话
                if (visitInfo.getReceiverid() != null && !visitInfo.getReceiverid().isEmpty()
                        && visitInfo.getReceiverid().equals(UserManager.getUserId())) {
                    CCPAppManager.startChattingAction(getActivity(), visitInfo);
                } else {
                    intent = new Intent(getActivity(), ActivityVisitInfo.class);
                    intent.putExtra("visit_module", visitInfo);
                    // This extra is the only difference between the two launches of
                    // ActivityVisitInfo.
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                }

            } else {
                intent = new Intent(getActivity(), ActivityVisitInfo.class);
                intent.putExtra("visit_module", visitInfo);
                startActivity(intent);
            }

        }

    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_patient_list;
    }


    @Override
    protected View getFooterView() {
        return null;
    }

}
