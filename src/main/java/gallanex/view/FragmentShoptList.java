/*
 * Shows a paged list of patients for the current user's studio, filtered by selectType, and opens
 * the visit behind a tapped patient. A tap sends the visit id to handleBackgroundMessage, which
 * fetches the visit and, only on success, passes it to handleUiMessage. handleUiMessage then opens
 * either the chat or the visit detail screen, depending on who the visit's receiver is.
 */
package gallanex.view;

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
import com.ixbelor.shanshanpendi.r4.studio.activity.ActivityVisitInfo;
import com.ixbelor.shanshanpendi.r4.studio.adapter.PatientAdapter;
import com.ixbelor.shanshanpendi.r4.studio.entity.PatientInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo;
import com.ixbelor.shanshanpendi.r4.studio.protocol.PatientHelper;
import com.ixbelor.shanshanpendi.r4.studio.protocol.TaskVisitInfo;
import com.yuntongxun.ecdemo.common.CCPAppManager;

import java.util.List;

public class FragmentShoptList extends BaseListFragment<PatientInfo> implements View.OnClickListener {

    /**
     * Sent as the selectType parameter on every page load; "1" unless changed through the setter
     * or newInstance.
     */
    private String selectType = "1";

    //get/set方法开始

    public String getSelectType() {
        return selectType;
    }

    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }

    /**
     * Sets selectType directly on the new fragment through the setter, not through fragment
     * arguments.
     */
    public static FragmentShoptList newInstance(String selectType) {
        FragmentShoptList mFragment = new FragmentShoptList();
        mFragment.setSelectType(selectType);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the first page as soon as the view exists; onResume does not reload.
        reLoadData();
    }


    @Override
    protected BaseListAdapter<PatientInfo> createAdapter() {
        return new PatientAdapter(getActivity());
    }

    @Override
    protected List<PatientInfo> loadDatas() {
        PatientHelper task = new PatientHelper();
        Bundle paramsBundle = new Bundle();
        // The studio id comes from the current user, so the list is scoped to that studio.
        paramsBundle.putString("studioId", UserManager.getStudioId());
        paramsBundle.putString("selectType", selectType);
        //分页相关的两条
        paramsBundle.putString("page", getPageIndex() + "");
        paramsBundle.putString("size", PAGE_SIZE + "");
        // The action type is set through a static method on PatientHelper just before each
        // request, so it is state shared across PatientHelper uses.
        PatientHelper.setActionType(PatientHelper.ACTION_TYPE.IFT_GET_PATIENT_LIST);
        BaseHttpResponse myResponse = task.getPatientByStudio(paramsBundle);


        // A null or failed response yields null instead of a list.
        if (myResponse != null && myResponse.isOk()) {
            return myResponse.getList();
        } else {
            return null;
        }
    }

    @Override
    public void onClick(final View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_patient_list;
    }

    @Override
    protected void onListItemClick(PatientInfo itemEntity) {
        super.onListItemClick(itemEntity);
        // The visit lookup runs on the background handler, with the visit id carried in msg.obj.
        final Message msg = obtainBackgroundMessage();
        msg.what = R.id.FragmentPatientList_load_visitinfo;
        msg.obj = itemEntity.getVisitid();
        sendBackgroundMessage(msg);
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    public void handleBackgroundMessage(Message msg){
        super.handleBackgroundMessage(msg);
        if (msg.what == R.id.FragmentPatientList_load_visitinfo){
            // The dialog is dismissed whether or not the request succeeds; a failed response sends
            // no UI message, so nothing opens.
            showProcessDialog();
            TaskVisitInfo task = new TaskVisitInfo();
            BaseHttpResponse<VisitInfo> myResponse = task.getVisitInfo(msg.obj.toString());
            if(myResponse.isOk()){
                final Message msgx = obtainBackgroundMessage();
                msgx.what = msg.what;
                msgx.obj = myResponse.getObject();
                sendUiMessage(msgx);
            }
            dismissProcessDialog();
        }


    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg.what == R.id.FragmentPatientList_load_visitinfo){
            VisitInfo visitInfo = (VisitInfo) msg.obj;
            // When a doctor is attached, the receiver name is filled from the doctor's real name
            // before the visit is passed on.
            if (visitInfo.getDoctor()!= null){
                visitInfo.setReceivername(visitInfo.getDoctor().getRealname());
            }
            // With no receiver id the visit detail screen opens without a flag.
            if (visitInfo.getReceiverid() == null || visitInfo.getReceiverid().isEmpty()) {
                Intent intent = new Intent(this.getActivity(), ActivityVisitInfo.class);
                intent.putExtra("visit_module", visitInfo);
                startActivity(intent);
            } else {


                // If the receiver is the current user the chat for this visit opens; any other
                // receiver gets the detail screen with flag "1".
                if (visitInfo.getReceiverid() != null && !visitInfo.getReceiverid().isEmpty() && visitInfo.getReceiverid().equals(UserManager.getUserId())) {
                    CCPAppManager.startChattingAction(this.getActivity(), visitInfo);
                } else {
                    Intent intent = new Intent(this.getActivity(), ActivityVisitInfo.class);
                    intent.putExtra("visit_module", visitInfo);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                }
            }
        }

    }
}
