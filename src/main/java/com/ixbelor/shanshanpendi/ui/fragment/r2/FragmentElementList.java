/*
 * Offers a fixed list of two elements with codes "M" and "F" and returns the one the user taps to
 * the activity that started the host. onViewCreated calls reLoadData, which makes the base list
 * fragment call loadDatas to fill the ElementAdapter. A tap packs typeCode, the item's code and
 * the item's name into a result intent and finishes the host activity.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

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
import com.ixbelor.shanshanpendi.ui.adapter.r2.ElementAdapter;

import java.util.ArrayList;

public class FragmentElementList extends BaseListFragment<TypeElement> implements View.OnClickListener {

	public static final int SELECT_ELEMENT = 0x3001;
	private String curYear;
	private String elementCode;
	private String elementName;

	/**
	 * Set only by loadDatas from the host activity's intent and read by onListItemClick, so a
	 * click returns it only after a load has run.
	 */
	private String typeCode;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Assigned before the base class builds its view, so this value is in place for every
		// load.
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
		final Intent i = new Intent();
		i.putExtra("typeCode", typeCode);
		i.putExtra("elementCode", elementCode);
		i.putExtra("elementName", elementName);
		// Setting RESULT_OK with the intent before finish() delivers the three extras to whichever
		// activity started the host for a result.
		getActivity().setResult(Activity.RESULT_OK, i);
		getActivity().finish();
	}

	@Override
	protected BaseListAdapter<TypeElement> createAdapter() {
		return new ElementAdapter(getActivity());
	}

	@Override
	protected ArrayList<TypeElement> loadDatas() {
		// A missing "typeCode" extra leaves typeCode null, and the result then carries a null
		// typeCode.
		typeCode = getActivity().getIntent().getStringExtra("typeCode");

		ArrayList<TypeElement> datas =new ArrayList<>();

		TypeElement element=new TypeElement();
		element.setElementcode("M");
		element.setElementname("男");
		datas.add(element);
		element=new TypeElement();
		element.setElementcode("F");
		element.setElementname("女");
		datas.add(element);

		if (datas.size() > 0) {
			return datas;
		}
		return null;
	}

	@Override
	public void onClick(View v) {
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
