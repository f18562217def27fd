/*
 * Lists the stages of one workout, taken from the "module" and "offline" extras that the program
 * list puts on the starting intent. loadDatas reads the DeviceDetailModule from offline storage or
 * from TaskDeviceDetail.getDetail, keeps it in a field and returns its stage list, or null when
 * there is no detail. Tapping a stage passes the detail and the stage through the DeviceService
 * singleton and opens ActivityBeReady.
 */
package com.vallalix.ujk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.solrovo.DeviceBLE.DeviceService;
import com.vallalix.ujk.entity.DeviceDetailModule;
import com.vallalix.ujk.entity.WorkOutModule;
import com.vallalix.ujk.entity.WorkoutDetailItemModule;
import com.vallalix.ujk.protocol.TaskDeviceDetail;
import com.vallalix.ujk.ui.activity.ActivityBeReady;
import com.vallalix.ujk.ui.adapter.AdapterWorkoutDetail;

import java.util.List;

public class FragmentWorkoutDetail extends BaseListFragment<WorkoutDetailItemModule> {
    WorkOutModule workOutModule;
    private boolean offline;//是否离线
    DeviceDetailModule deviceDetailModule;

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        workOutModule = (WorkOutModule) getActivity().getIntent().getSerializableExtra("module");
        offline = getActivity().getIntent().getBooleanExtra("offline", false);
        // Replaces the no-data view with the loading-failed layout before the first load, so
        // handleUiMessage can find tv_loading_wrong in it.
        mViewNoData = getActivity().getLayoutInflater().inflate(R.layout.view_loading_faile, null);
        reLoadData();
    }


    @Override
    protected BaseListAdapter<WorkoutDetailItemModule> createAdapter() {
        return new AdapterWorkoutDetail(getActivity());
    }

    @Override
    protected List<WorkoutDetailItemModule> loadDatas() {
        if (offline) {
            deviceDetailModule = new TaskDeviceDetail().getOfflineDetail("" + workOutModule.getWorkoutid());
            if (deviceDetailModule != null)
                return deviceDetailModule.getWorkoutitemlist();
            else
                return null;
        } else {
            // The detail arrives through getObject and is cast; a null result gives a null list.
            deviceDetailModule = (DeviceDetailModule) new TaskDeviceDetail().getDetail(workOutModule.getWorkoutid()).getObject();
            if (deviceDetailModule == null)
                return null;
            return deviceDetailModule.getWorkoutitemlist();
        }
    }

    @Override
    protected void onListItemClick(WorkoutDetailItemModule model) {
        super.onListItemClick(model);
        //通过DeviceService传递设备详情deviceDetailModule和所选的阶段模块
        Intent intent = new Intent(getActivity(), ActivityBeReady.class);
        // Both values are set before startActivity; deviceDetailModule is the one from the most
        // recent load.
        DeviceService.getInstand().setDeviceDetailModule(deviceDetailModule);
        DeviceService.getInstand().setItemModule(model);
        startActivity(intent);
    }

    @Override
    public void handleUiMessage(Message msg) {
        ((TextView) mViewNoData.findViewById(R.id.tv_loading_wrong)).setText("暂无数据");
        super.handleUiMessage(msg);
    }

}
