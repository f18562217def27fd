/*
 * Lists the user's favorite studios page by page. A row tap opens the studio's details, and the
 * ask button opens a consultation. loadDatas fetches a page through TaskMyFavoriteStudio and, on
 * page 0 only, broadcasts one of two actions telling whether the list is empty. Every resume calls
 * reLoadData.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.entity.StudioModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r2.TaskMyFavoriteStudio;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityConsultation;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityStudioInfo;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterStudioMyFavorite;

import java.util.List;

public class FragmentMyFavoriteStudio extends BaseListFragment<StudioModule> implements View.OnClickListener {

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter<StudioModule> createAdapter() {
        // The fragment passes itself to the adapter as the click listener, which is how the ask
        // button reaches onClick.
        return new AdapterStudioMyFavorite(getActivity(),this);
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
    protected List<StudioModule> loadDatas() {

        BaseHttpResponse<StudioModule> data = new TaskMyFavoriteStudio().getList(getPageIndex(),PAGE_SIZE);

        // Later pages send nothing, so an empty second page never reports no data. For example, 0
        // items on page 0 sends no_data, and 5 items sends have_data.
        if (getPageIndex()==0 && data.getList().size()==0){
            Intent intent = new Intent(Actions.ActionEnum.ActivityMyStudios_my_studio_no_data.name());
            getActivity().sendBroadcast(intent);
        }else if (getPageIndex()==0 && data.getList().size()>0){
            Intent intent = new Intent(Actions.ActionEnum.ActivityMyStudios_my_studio_have_data.name());
            getActivity().sendBroadcast(intent);
        }

        return data.getList();
    }

    @Override
    protected void onListItemClick(StudioModule data) {
        super.onListItemClick(data);
        Intent intent = new Intent(getActivity(),ActivityStudioInfo.class);
        // The row id is passed unchanged, unlike the ask button, which sends an int.
        intent.putExtra("id", data.getId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_do_ask://转去问诊
                Intent intent = new Intent(getActivity(),ActivityConsultation.class);
                // The button's tag holds the studio id and must be non-null, or toString throws.
                // ActivityConsultation reads the id as an int.
                intent.putExtra("studioId",Integer.parseInt(v.getTag().toString()));
                startActivity(intent);
                break;

        }
    }
}
