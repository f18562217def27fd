/*
 * Shows a list of elements for a type code passed in the hosting activity's intent, and returns
 * the one the user picks to the caller. loadDatas reads "typeCode" from the activity intent,
 * fetches the list through ElementHelper and keeps typeCode in a field. onListItemClick later puts
 * that typeCode, together with the chosen element's code and name, into the result intent and
 * finishes the activity. The page size is raised in onCreateView before the base class builds the
 * view, and loading starts in onViewCreated.
 */
package gallanex.view;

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
import com.ixbelor.shanshanpendi.protocol.r3.ElementHelper;
import com.ixbelor.shanshanpendi.ui.adapter.r2.ElementAdapter;

import java.util.List;

public class FragmentGeneralTypeElement extends BaseListFragment<TypeElement> implements View.OnClickListener {

    private String typeCode;
    private String elementCode;
    private String elementName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Set before super.onCreateView, so that a single page can hold up to 10000 elements and
        // the whole list arrives in one load.
        PAGE_SIZE = 10000;

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        reLoadData();
    }

    @Override
    protected void onListItemClick(TypeElement o) {
        super.onListItemClick(o);

        // typeCode sent back below is the value loadDatas stored, so a selection relies on a load
        // having run first.
        elementCode = o.getElementcode();
        elementName = o.getElementname();

        Intent intent = new Intent();
        intent.putExtra("typeCode", typeCode);
        intent.putExtra("elementCode", elementCode);
        intent.putExtra("elementName", elementName);

        Activity fragmentActivity = getActivity();

        // RESULT_OK with the three extras hands the choice to whichever activity started this one
        // for a result; finish then closes the picker.
        fragmentActivity.setResult(Activity.RESULT_OK, intent);
        fragmentActivity.finish();
    }

    @Override
    protected BaseListAdapter<TypeElement> createAdapter() {
        return new ElementAdapter(getActivity());
    }

    @Override
    protected List<TypeElement> loadDatas() {
        List<TypeElement> ret = null;

        ElementHelper elementHelper = new ElementHelper();
        elementHelper.setActionType(ElementHelper.ACTION_TYPE.IFT_GET_ELEMENT_LIST);

        Activity a = getActivity();
        Intent it = a.getIntent();
        // Kept in the field so that onListItemClick can return it alongside the chosen element.
        typeCode = it.getStringExtra("typeCode");

        ret = elementHelper.getElementList(typeCode);
        // An empty list is turned into null, so callers get null both when the lookup fails and
        // when it finds nothing.
        if(ret != null && ret.size() > 0)
            return ret;

        return null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_element_list;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
