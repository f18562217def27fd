/*
 * Lets the user drill down through a category tree and returns the chosen category to the calling
 * activity. typeidlist works as a stack of parent type ids that starts with "-1". Each load
 * fetches the children of the id on top, and only page 0 is fetched. Pushing an id also records
 * the matching category name in typeListDesc, found among the rows currently shown, so the names
 * build up the path. Choosing a leaf joins those names with "-" and finishes the activity with
 * RESULT_OK plus the type id, code and path.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.CfTypeModule;
import com.ixbelor.shanshanpendi.protocol.r3.TaskTypeList;
import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterCfType;

import java.util.ArrayList;
import java.util.List;

public class FragmentCfTypeList extends BaseListFragment<CfTypeModule> implements
        View.OnClickListener {

    /**
     * The add override reads the rows mAdapter holds right now, so an id must be pushed before
     * reLoadData replaces them. Null and "-1" are stored with no name; for any other id a name is
     * appended only if a shown row has an equal type id.
     */
    List<String> typeidlist = new ArrayList<String>() {
        public boolean add(String object) {
            if (object == null) {
                return super.add(object);
            }
            if (object.toString().equals("-1")) {
                return super.add(object);
            } else {
                CfTypeModule t = null;
                for (int i = 0, len = mAdapter.getDatas().size(); i < len; i++) {
                    t = mAdapter.getDatas().get(i);
                    String temptypeid = t.getTypeid().toString();
                    if (temptypeid.toString().equals(object.toString())) {
                        typeListDesc.add(t.getTypename());
                        break;
                    }
                }
                return super.add(object);
            }
        }

        // Removing at index also drops typeListDesc entry index - 1, because the root "-1" at
        // position 0 has no name; e.g. removing index 2 drops name 1.
        public String remove(int index) {
            typeListDesc.remove(index - 1);
            return super.remove(index);
        }
    };

    List<String> typeListDesc = new ArrayList<String>();

    public List<String> getTypeidlist() {
        return typeidlist;
    }

    @Override
    protected BaseListAdapter<CfTypeModule> createAdapter() {
        return new AdapterCfType(getActivity()).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Seeds the stack with the root marker before the first load, which reads the last entry.
        typeidlist.add("-1");
        reLoadData();
    }

    @Override
    protected List<CfTypeModule> loadDatas() {
        // A whole level arrives in one request, so any page after the first returns no rows.
        if (getPageIndex() > 0) {
            return new ArrayList<CfTypeModule>();
        } else {
            TaskTypeList task = new TaskTypeList();
            return task.getTypelist(typeidlist.get(typeidlist.size() - 1))
                    .getList();
        }
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview;
    }

    @Override
    protected void onListItemClick(CfTypeModule item) {
        super.onListItemClick(item);
        Intent it = new Intent();
        // The chosen item's own name ends the path; e.g. path [Food] plus leaf Tea gives
        // "Food-Tea".
        typeListDesc.add(item.getTypename());
        StringBuffer typename = new StringBuffer();
        typename.append(typeListDesc.get(0));
        for (int i = 1, len = typeListDesc.size(); i < len; i++) {
            typename.append("-").append(typeListDesc.get(i));
        }
        it.putExtra("typeId", item.getTypeid().toString());
        it.putExtra("typecode", item.getTypecode());
        it.putExtra("typeDesc", typename.toString());
        // Besides the result intent, RESULT_OK is also put as an extra on the host activity's own
        // intent.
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
        if (view.getId() == R.id.div_next) {
            CfTypeModule tempmodule = (CfTypeModule) view.getTag();
            // The arrow button either selects a category with no children ("n" in any case) or
            // pushes its id and reloads to show its children.
            if (tempmodule.getHaveChild().toLowerCase().equals("n")) {
                onListItemClick(tempmodule);
            } else {
                typeidlist.add(tempmodule.getTypeid().toString());
                reLoadData();
            }
        }
    }
}
