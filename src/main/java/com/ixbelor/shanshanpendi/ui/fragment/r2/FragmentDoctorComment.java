/*
 * Shows a paged list of ratings for the doctor and studio whose "id" and "studioId" come from the
 * host activity's intent. The first load starts as soon as the view is created.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.ScoringModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r2.TaskDoctorInfo;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterDoctorComment;

import java.util.ArrayList;
import java.util.List;

public class FragmentDoctorComment extends BaseListFragment {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reLoadData();
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_doctor_comment;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new AdapterDoctorComment(getActivity());
    }

    @Override
    protected List loadDatas() {
        // The page index and page size are sent as strings.
        BaseHttpResponse response = new TaskDoctorInfo().getScroingList(
                getActivity().getIntent().getStringExtra("studioId"),
                getActivity().getIntent().getStringExtra("id"),
                getPageIndex() + "", PAGE_SIZE + "");
        // A null or empty response becomes a list with one blank ScoringModule, so the adapter
        // always gets at least one row. This happens on any page, not just the first.
        if (response.getList() == null || response.getList().size() == 0) {
            ArrayList<ScoringModule> list = new ArrayList<>();
            list.add(new ScoringModule());
            return list;
        }
        return response.getList();
    }
}
