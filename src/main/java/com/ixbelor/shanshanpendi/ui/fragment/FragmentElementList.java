/*
 * Shows a single-choice list of elements for the business type given in the hosting activity's
 * intent, and returns the tapped element as the activity result. The typeCode extra picks the
 * source: a year list built around curYear, a gender list, nothing for the studio workroom type,
 * or a general element list for any other code. An optional title extra becomes the activity title
 * before the first load.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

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
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.ElementHelper;
import com.ixbelor.shanshanpendi.ui.adapter.ElementAdapter;

import java.util.List;

public class FragmentElementList extends BaseListFragment<TypeElement> implements View.OnClickListener {

	/**
	 * 业务类型，如性别、类型等
	 */
	private String typeCode;
	private String elementCode;
	private String elementName;
	private String curYear;
	/**
	 * 业务选择类型 单选列表
	 */
	public static final int SELECT_ELEMENT = 12289;

	@Override
	protected int findLayoutId() {
		return R.layout.fragment_element_list;
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before the base view is built, so every load from this fragment uses a page size of
		// 10000.
		PAGE_SIZE = 10000;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getActivity().getIntent().hasExtra("title")) {
			getActivity().setTitle(getActivity().getIntent().getStringExtra("title"));
		}
		reLoadData();
	}

	@Override
	protected void onListItemClick(final TypeElement item) {
		super.onListItemClick(item);
		elementCode = item.getElementcode();
		elementName = item.getElementname();
		final Intent intent = new Intent();
		// The result carries typeCode together with the element code and name. The caller gets
		// RESULT_OK and this activity finishes.
		intent.putExtra("typeCode", typeCode);
		intent.putExtra("elementCode", elementCode);
		intent.putExtra("elementName", elementName);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	@Override
	protected BaseListAdapter<TypeElement> createAdapter() {
		return new ElementAdapter(getActivity());
	}

	@Override
	protected List<TypeElement> loadDatas() {
		final ElementHelper protocol = new ElementHelper();
		protocol.setActionType(ElementHelper.ACTION_TYPE.IFT_GET_ELEMENT_LIST);

		// typeCode and curYear are read from the intent on every load. typeCode must be present,
		// because the equals calls below run on it.
		typeCode = getActivity().getIntent().getStringExtra("typeCode");
		curYear = getActivity().getIntent().getStringExtra("curYear");
		List<TypeElement> list = null;
		// Year lists take curYear as well. The branch order matters only in that the general
		// getElementList call is reached for codes matching none of the named types.
		if (typeCode.equals(GlobalEnum.TYPE_YEAR.getName())) {
			list = protocol.getYearList(typeCode, curYear);
		} else if (typeCode.equals(GlobalEnum.TYPE_STUDIO_WORKROOM.getName())) {
			// no elements are loaded for this type
		} else if (typeCode.equals(GlobalEnum.TYPE_GENDER.getName())) {
			list = protocol.getGenderElement();
		} else {
			list = protocol.getElementList(typeCode);
		}
		// An empty list becomes null, and so does the studio workroom case, which leaves list
		// unset.
		if (list != null && list.size() > 0) {
			return list;
		}
		return null;
	}

	@Override
	public void onClick(final View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
