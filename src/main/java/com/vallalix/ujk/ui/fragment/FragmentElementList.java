/*
 * Shows a fixed choice of two elements, codes "M" and "F", for the calling activity. Selecting one
 * returns the typeCode from the launching intent together with the chosen code and name, then
 * finishes the activity. The list comes from loadDatas through the base list fragment and is
 * reloaded as soon as the view exists.
 */
package com.vallalix.ujk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.db.table.TypeElement;
import com.vallalix.ujk.ui.adapter.ElementAdapter;

import java.util.ArrayList;

public class FragmentElementList extends BaseListFragment<TypeElement> implements View.OnClickListener
{
    public static final int SELECT_ELEMENT = 0x3001;
    private String typeCode;
    private String curYear;
    private String elementCode;
    private String elementName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Set before super.onCreateView so the base fragment uses the large page size from its
        // first load and both entries fit on one page.
        PAGE_SIZE=10000;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        reLoadData();
    }

    @Override
    protected void onListItemClick(TypeElement entity)
    {
        super.onListItemClick(entity);
        // The code and name are kept in fields and then sent back with the typeCode read during
        // loading.
        elementCode = entity.getElementcode();
        elementName = entity.getElementname();
        Intent intent = new Intent();
        intent.putExtra("typeCode", typeCode);
        intent.putExtra("elementCode", elementCode);
        intent.putExtra("elementName", elementName);
        // RESULT_OK and finish() together return control to the activity that started this screen
        // for a result.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    protected BaseListAdapter<TypeElement> createAdapter()
    {
        return new ElementAdapter(getActivity());
    }

    @Override
    protected ArrayList<TypeElement> loadDatas()
    {
        // Read again on every load from the host activity's intent. If the caller gave no
        // "typeCode" extra it is null, and it is passed back as null.
        typeCode = getActivity().getIntent().getStringExtra("typeCode");
        ArrayList<TypeElement> list = new ArrayList<TypeElement>();
        // The list is built in code, not loaded from storage, so every load yields the same two
        // entries in the same order.
        TypeElement temp = new TypeElement();
        temp.setElementcode("M");
        temp.setElementname("男");
        list.add(temp);

        temp = new TypeElement();
        temp.setElementcode("F");
        temp.setElementname("女");
        list.add(temp);
        if (list == null || list.size() <= 0)
        {
            list = null;
        }
        return list;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    protected int findLayoutId()
    {
        return R.layout.fragment_element_list;
    }

    @Override
    protected View getFooterView()
    {
        return null;
    }

    @Override
    public void onClick(View v) {

    }
}
