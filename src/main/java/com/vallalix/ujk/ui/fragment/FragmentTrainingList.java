/*
 * Lists training log entries fetched from TaskMyDeviceList.getTraininglog one page at a time, 15
 * entries per request, using the base list fragment's paging.
 */
package com.vallalix.ujk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.vallalix.ujk.entity.TrainingLog;
import com.vallalix.ujk.protocol.TaskMyDeviceList;
import com.vallalix.ujk.ui.adapter.TrainingListAdapter;

import java.util.List;

/**
 * 培训日志
 */
public class FragmentTrainingList extends BaseListFragment<TrainingLog> {
	static public final int SELECT_ELEMENT = 0x3001;
	private String typeCode;
	private String elementCode;
	private String elementName;
	private String curYear;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// PAGE_SIZE is 10000 while the base view is built; each load then sets it back to 15.
		PAGE_SIZE=10000;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		reLoadData();
	}


	@Override
	protected BaseListAdapter<TrainingLog> createAdapter() {
		return new TrainingListAdapter(getActivity());
	}

	@Override
	protected List<TrainingLog> loadDatas() {
		// Sends the base class's page index as text with a fixed size of "15", matching PAGE_SIZE.
		BaseHttpResponse response = new TaskMyDeviceList().getTraininglog(getPageIndex() + "", "15");
		PAGE_SIZE = 15;
		if (response.isOk()) {
			return response.getList();
		}
		// A response that is not OK yields null instead of an empty list.
		return null;
	}

	@Override
	protected int findLayoutId() {
		return R.layout.common_listview;
	}

	@Override
	protected View getFooterView() {
		return null;
	}

}
