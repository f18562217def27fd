/*
 * Paged list of LegerModule entries shown through AdapterAccountDetail and reloaded every time the
 * fragment resumes. loadDatas picks a balance type from the hosting activity's intent, fetches one
 * page through TaskLeger for the "entityId" extra, and stamps that type onto every returned
 * module.
 */
package com.pay.ui.fragment;

import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.pay.module.LegerModule;
import com.pay.protocol.TaskLeger;
import com.pay.ui.adapter.AdapterAccountDetail;

import java.util.List;

public class FragmentAccountDetail extends BaseListFragment {

    @Override
    public void onResume() {
        super.onResume();
        reLoadData();
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new AdapterAccountDetail(getActivity());
    }

    @Override
    protected List<LegerModule> loadDatas() {
        TaskLeger taskLeger = new TaskLeger();
        String type;
        // The "title" extra holds a string resource id: only title_account_balance_rmb selects
        // "rmb", and any other value, including the default 0 when the extra is absent, selects
        // "ubit".
        if( getActivity().getIntent().getIntExtra("title", 0) == R.string.title_account_balance_rmb) {
            type = "rmb";
        } else {
            type = "ubit";
        }
        // Page index and PAGE_SIZE are sent as strings. The loop then records the chosen type on
        // each returned module.
        List<LegerModule> legerModules = taskLeger.getLegerList(type, getActivity().getIntent().getStringExtra("entityId"), getPageIndex() + "", PAGE_SIZE + "").getList();
        for (LegerModule legerModule : legerModules) {
            legerModule.setBalance_type(type);
        }
        return legerModules;
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_account_detial;
    }

    @Override
    protected View getFooterView() {
        return null;
    }
}
