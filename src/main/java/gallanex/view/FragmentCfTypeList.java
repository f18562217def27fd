/*
 * Lets the user pick a type from a list whose contents depend on the last id in typeidlist, and
 * returns the choice to the hosting activity. typeidlist starts with the root marker "-1"; adding
 * an id also records the matching type name from the current list in typeListDesc, so together the
 * two lists hold the path taken. loadDatas fetches the children of the last id, and a tap ends the
 * pick by joining the path names with "-" and setting the activity's result.
 */
package gallanex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterCfType;
import gallanex.dataSource.TaskTypeList;
import com.ixbelor.shanshanpendi.entity.CfTypeModule;

public class FragmentCfTypeList extends BaseListFragment<CfTypeModule> implements View.OnClickListener {
    /**
     * The add override looks up the new id among the adapter's current items, so an id has to be
     * added while the list still shows its parent's children; null and the "-1" root add no name.
     */
    List<String> typeidlist = new ArrayList<String>() {
        @Override
        public boolean add(String object) {
            if (object != null && !object.toString().equals("-1")) {
                for (CfTypeModule cf : mAdapter.getDatas()) {
                    if (cf.getTypeid().toString().equals(object.toString())) {
                        typeListDesc.add(cf.getTypename());
                        break;
                    }
                }
            }
            return super.add(object);
        }

        @Override
        public String remove(int location) {
            // The name index is location - 1 because the "-1" root at index 0 of typeidlist has no
            // entry in typeListDesc.
            typeListDesc.remove(location - 1);
            return super.remove(location);
        }
    };
    List<String> typeListDesc = new ArrayList<>();

    public List<String> getTypeidlist() {
        return typeidlist;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        typeidlist.add("-1");
        reLoadData();
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview;
    }

    @Override
    protected BaseListAdapter<CfTypeModule> createAdapter() {
        return new AdapterCfType(getActivity()).setOnClickListener(this);
    }

    @Override
    protected List<CfTypeModule> loadDatas() {
        // All types for an id arrive in one load, so any later page returns empty.
        if (getPageIndex() > 0) {
            return new ArrayList<>();
        }
        return new TaskTypeList().getTypelist(typeidlist.get(typeidlist.size() - 1)).getList();
    }

    @Override
    protected void onListItemClick(CfTypeModule item) {
        super.onListItemClick(item);
        Intent it = new Intent();
        //直接操作类型
        typeListDesc.add(item.getTypename());
        StringBuffer sb = new StringBuffer();
        // Path names are joined with "-": path ["A"] and tapped "B" give "A-B".
        sb.append(typeListDesc.get(0));
        for (int i = 1; i < typeListDesc.size(); i++) {
            sb.append("-");
            sb.append(typeListDesc.get(i));
        }
        it.putExtra("typeId", item.getTypeid().toString());
        it.putExtra("typecode", item.getTypecode());
        it.putExtra("typeDesc", sb.toString());
        // The selected id, code and path text go back as the activity's RESULT_OK data before it
        // finishes.
        getActivity().getIntent().putExtra("RESULT_OK", Activity.RESULT_OK);
        getActivity().setResult(Activity.RESULT_OK, it);
        getActivity().finish();
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
