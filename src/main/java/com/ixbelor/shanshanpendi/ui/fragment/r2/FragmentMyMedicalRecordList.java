/*
 * Lists the current user's medical records page by page and opens a record's detail on tap.
 * loadDatas calls TaskMedicalRecordList.getRecordbyuser with the user id, an empty second argument
 * and the current page. Each resume calls reLoadData. A tap hands the record over through the
 * application-wide "sections" value rather than through the intent.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.TemplateModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r2.TaskMedicalRecordList;
import com.ixbelor.shanshanpendi.ui.activity.r2.MyMedicalRecordDetailActivity;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterMyMedical;

import java.util.List;

public class FragmentMyMedicalRecordList extends BaseListFragment<TemplateModule> {


    @Override
    protected int findLayoutId() {
        return R.layout.fragment_mymedicalrecord_list;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter<TemplateModule> createAdapter() {
        return new AdapterMyMedical(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        reLoadData();
    }

    @Override
    protected List<TemplateModule> loadDatas() {

        // UserManager.getUserInfo must return a user here, or the call to getUserId throws.
        BaseHttpResponse<TemplateModule> data = new TaskMedicalRecordList().getRecordbyuser(UserManager.getUserInfo().getUserId(),"",getPageIndex(),PAGE_SIZE);

        return data.getList();
    }

    @Override
    protected void onListItemClick(TemplateModule data) {
        super.onListItemClick(data);
        Intent intent = new Intent(getActivity(), MyMedicalRecordDetailActivity.class);
        // The record is stored before startActivity so it is in place when the next screen loads.
        // FragmentMyMedicalReviseList reads this key and casts the value to TemplateModule.
        VallaLixApplication.putValue("sections", data);
        startActivity(intent);
    }
}
