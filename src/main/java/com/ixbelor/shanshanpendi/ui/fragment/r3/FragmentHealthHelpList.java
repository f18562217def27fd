/*
 * Shows a paged list of health help entries for one product and returns the tapped entry to the
 * caller. The product name, product id and studio id are read from the host activity's intent when
 * the view is created. Each onResume, which follows view creation, reloads the list using them.
 * Selecting a row finishes the activity with RESULT_OK and the HealthHelpModule under
 * "helpModule".
 */
package com.ixbelor.shanshanpendi.ui.fragment.r3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.r4.HealthHelpModule;
import com.ixbelor.shanshanpendi.protocol.r3.TaskProduct;
import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterHealthHelpList;

import java.util.ArrayList;
import java.util.List;

public class FragmentHealthHelpList extends
		BaseListFragment {

	String productname;
	String priductid;
	String studioid;

	@Override
	protected BaseListAdapter<HealthHelpModule> createAdapter() {
		return new AdapterHealthHelpList(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		productname = getActivity().getIntent().getStringExtra("productname");
		priductid = getActivity().getIntent().getStringExtra("priductid");
		studioid = getActivity().getIntent().getStringExtra("studioid");
	}

	@Override
	public void onResume() {
		super.onResume();
		this.reLoadData();
	}

	@Override
	protected List<HealthHelpModule> loadDatas() {
		// The base class page index and PAGE_SIZE are passed straight through with the three
		// intent values.
		return new TaskProduct().getHealthHelpList(priductid, productname, studioid, getPageIndex(), PAGE_SIZE).getList();
	}

	@Override
	protected int findLayoutId() {
		return R.layout.fragment_healthhelp_list;
	}

	@Override
	protected void onListItemClick(Object item) {
		super.onListItemClick(item);
		Intent intent = new Intent();
		// The raw base type hands items over as Object, so the cast assumes the adapter's rows are
		// HealthHelpModule.
		intent.putExtra("helpModule", (HealthHelpModule) item);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	@Override
	protected View getFooterView() {
		return null;
	}

}
