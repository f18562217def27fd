/*
 * Lists studio activity entries as raw JSONObjects, fetched page by page from
 * TaskMedicalList.getStudioActiveList and shown by StudioActAdapter. loadDatas stores the last
 * fetched page in the datas field, and createAdapter seeds each new adapter from that field. What
 * the adapter starts with therefore depends on whether a load ran before it was created.
 */
package com.ixbelor.shanshanpendi.r4.studio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.adapter.StudioActAdapter;
import com.ixbelor.shanshanpendi.r4.studio.protocol.TaskMedicalList;
import com.ixbelor.framework.utils.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class FragmentActtList extends BaseListFragment<JSONObject> implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}
	/**
	 * Holds the last page returned by the server; loadDatas and createAdapter share it.
	 */
	private List<JSONObject> datas;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		reLoadData();
	}
	
	@Override
	protected BaseListAdapter<JSONObject> createAdapter() {
		StudioActAdapter adapter = new StudioActAdapter(getActivity());
		// Seeds the adapter with whatever page loadDatas last stored.
		adapter.addDatas(datas);
		LogUtil.e(" === "+adapter.getDatas().size());
		return adapter;
	}
	
	@Override
	protected List<JSONObject> loadDatas() {
		try {
			// The literal 15 is sent in the request and PAGE_SIZE is then set to the same value,
			// so the requested size and the base class's page size agree.
			BaseHttpResponse response = new TaskMedicalList().getStudioActiveList(this.getPageIndex(), 15);
			PAGE_SIZE = 15;
			datas  = response.getList();
			showToast(" === "+datas.size());
			if(null != response && response.isOk()){
				return datas;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onListItemClick(JSONObject object) {
		super.onListItemClick(object);
	}
	
	@Override
	protected int findLayoutId() {
		return R.layout.fragment_patient_list;
	}
	
	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	public void onClick(View view) {
	}

}
