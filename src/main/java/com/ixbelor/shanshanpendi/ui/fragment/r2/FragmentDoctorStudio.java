/*
 * Lists the doctors of one studio and opens a doctor's profile on tap. The studio comes from the
 * host activity's studioId extra, which loadDatas passes to TaskDoctor.getStudioDoctor along with
 * the current page. The adapter also receives the host's masterId extra. Every resume calls
 * reLoadData, and a click forwards the doctor id and the same studioId to ActivityDoctorInfo.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.content.Intent;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.UserModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r2.TaskDoctor;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityDoctorInfo;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterDoctor;

import java.util.List;

public class FragmentDoctorStudio extends BaseListFragment<UserModule> {

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white;
    }

    @Override
    public void onResume() {
        super.onResume();
        reLoadData();
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter<UserModule> createAdapter() {
        // masterId is read once, when the adapter is built, and is null if the host intent lacks
        // the extra.
        return new AdapterDoctor(getActivity(),getActivity().getIntent().getStringExtra("masterId"));
    }

    @Override
    protected List<UserModule> loadDatas() {
        BaseHttpResponse<UserModule> list = new TaskDoctor().getStudioDoctor(getActivity().getIntent().getStringExtra("studioId"), getPageIndex(), PAGE_SIZE);

        return list.getList();
    }

    @Override
    protected void onListItemClick(UserModule data) {
        super.onListItemClick(data);
        Intent intent = new Intent(getActivity(),ActivityDoctorInfo.class);
        // These are the same extra keys the recommend list sends, so ActivityDoctorInfo receives
        // the same shape of input from both lists.
        intent.putExtra("id", data.getId().toString());
        intent.putExtra("studioId", getActivity().getIntent().getStringExtra("studioId"));
        startActivity(intent);
    }
}
