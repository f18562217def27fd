/*
 * Lists recommended doctors page by page and opens a doctor's profile on tap. Each resume calls
 * reLoadData. loadDatas asks TaskDoctor.getRecommend for the current page, passing a null first
 * argument. A click forwards the doctor id plus the host activity's studioId extra to
 * ActivityDoctorInfo.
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

public class FragmentDoctorRecommend extends BaseListFragment<UserModule> {

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_doctor_recommend;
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
        return new AdapterDoctor(getActivity());
    }

    @Override
    protected List<UserModule> loadDatas() {
        // The page number and page size come from the base class, and the response's list is
        // returned unchanged.
        BaseHttpResponse<UserModule> list = new TaskDoctor().getRecommend(null,getPageIndex(),PAGE_SIZE);

        return list.getList();
    }

    @Override
    protected void onListItemClick(UserModule data) {
        super.onListItemClick(data);
        Intent intent = new Intent(getActivity(),ActivityDoctorInfo.class);
        // The id is sent as a string, so getId must not return null. studioId is passed through as
        // read, and it is null when the host intent lacks that extra.
        intent.putExtra("id", data.getId().toString());
        intent.putExtra("studioId", getActivity().getIntent().getStringExtra("studioId"));
        startActivity(intent);
    }
}
