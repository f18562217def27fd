/*
 * Lists the elements of one type code and returns the tapped element to the caller. The type code
 * is read from the host activity's "typeCode" extra, and the elements are fetched through
 * ElementHelper. They arrive in a single page because the page size is raised to 10000 before the
 * base view is built. The list loads once the view exists. Tapping a row finishes the activity
 * with RESULT_OK plus the type code, element code and element name.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r3;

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

/**
 * 获取SKU关性列表
 */
public class FragmentGeneralTypeElement extends BaseListFragment<TypeElement>
		implements View.OnClickListener {
	private String elementCode;
	private String elementName;
	private String typeCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before the base view is created, so each request asks for up to 10000 rows.
		PAGE_SIZE = 10000;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		reLoadData();
	}

	@Override
	protected void onListItemClick(TypeElement item) {
		super.onListItemClick(item);
		elementCode = item.getElementcode();
		elementName = item.getElementname();

		Intent intent = new Intent();
		// typeCode is only filled in by loadDatas, so this relies on a load having run before any
		// row can be tapped.
		intent.putExtra("typeCode", typeCode);
		intent.putExtra("elementCode", elementCode);
		intent.putExtra("elementName", elementName);

		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected BaseListAdapter<TypeElement> createAdapter() {
		return new ElementAdapter(getActivity());
	}

	@Override
	protected List<TypeElement> loadDatas() {
		ElementHelper helper = new ElementHelper();
		helper.setActionType(ElementHelper.ACTION_TYPE.IFT_GET_ELEMENT_LIST);
		typeCode = this.getActivity().getIntent().getStringExtra("typeCode");
		List<TypeElement> list = helper.getElementList(typeCode);
		// A null or empty result is handed back as null rather than as an empty list.
		if (list != null && list.size() > 0) {
			return list;
		} else {
			return null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected int findLayoutId() {
		return R.layout.fragment_element_list;
	}

	@Override
	protected View getFooterView() {
		return null;
	}

}
