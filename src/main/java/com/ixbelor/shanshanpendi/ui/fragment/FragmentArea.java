/*
 * Lets the user pick a region by drilling through three levels held in type: country, province and
 * city. The screen starts at province level under the default country. Tapping a row moves one
 * level down and reloads; tapping a city returns the chosen province, city and country codes and
 * names as the activity result. The activity's back button climbs one level, dropping the
 * selection that led to the current level, and at country level it closes the activity. Every load
 * sends the current level, country code, province code and keyword to AreaTask, so these fields
 * must be set before reLoadData is called.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.Area;
import com.ixbelor.shanshanpendi.protocol.AreaTask;
import com.ixbelor.shanshanpendi.ui.activity.ActivityArea;
import com.ixbelor.shanshanpendi.ui.adapter.AdapterArea;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class FragmentArea extends BaseListFragment<Area> implements View.OnClickListener {
	@InjectView(R.id.et_keyword) EditText et_keyword;

	/**
	 * Current level, one of "province", "city" or "country". Both the back button and a row tap
	 * choose their branch from it.
	 */
	String type = "province";

	String codeProvince = null;
	String codeProvinceName = null;
	String codeCity = null;
	String codeCityName = null;
	/**
	 * Default country, used until the user climbs to country level. There both country fields are
	 * cleared, so the next load carries no country code.
	 */
	String codeCountry = "86";
	String codeCountryName = "中国";

	@InjectView(R.id.btn_search) Button btn_search;
	@InjectView(R.id.ll_allregion) LinearLayout ll_allregion;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		btn_search.setOnClickListener(this);
		ll_allregion.setOnClickListener(this);
		reLoadData();
	}

	@Override
	public void onResume() {
		// The back button belongs to the activity, so its listener is set again on every resume
		// and always reads this fragment's current level.
		super.onResume();
		((ActivityArea) getActivity()).getBackBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Each upward step also clears the keyword, so the new level is not filtered by
				// the previous search.
				if (type.equals("city")) {
					FragmentArea.this.type = "province";
					FragmentArea.this.codeProvince = null;
					FragmentArea.this.codeProvinceName = null;
					FragmentArea.this.codeCity = null;
					FragmentArea.this.codeCityName = null;
					FragmentArea.this.et_keyword.setText("");
					reLoadData();
					v.setVisibility(View.VISIBLE);
				} else if (type.equals("province")) {
					FragmentArea.this.type = "country";
					FragmentArea.this.codeProvince = null;
					FragmentArea.this.codeProvinceName = null;
					FragmentArea.this.codeCity = null;
					FragmentArea.this.codeCityName = null;
					FragmentArea.this.codeCountry = null;
					FragmentArea.this.codeCountryName = null;
					FragmentArea.this.et_keyword.setText("");
					reLoadData();
				} else if (type.equals("country")) {
					getActivity().finish();
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected BaseListAdapter<Area> createAdapter() {
		return new AdapterArea(getActivity());
	}

	@Override
	protected ArrayList<Area> loadDatas() {
		final AreaTask protocol = new AreaTask();
		// The inherited page size is raised to 1000 before each request, and the request itself is
		// given no page index.
		this.PAGE_SIZE = 1000;
		// At country level codeCountry is null and at province level codeProvince is null, so each
		// level sends only the codes chosen above it.
		return protocol.getAreaList(type, codeCountry, codeProvince, et_keyword.getText().toString()).getResult();
	}

	@Override
	protected int findLayoutId() {
		return R.layout.fragment_area_list;
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			reLoadData();
			break;
		// "All regions" finishes with RESULT_OK and empty strings for the four province and city
		// extras. No country extras are set.
		case R.id.ll_allregion:
			final Intent intent = new Intent();
			intent.putExtra("codeProvince", "");
			intent.putExtra("codeProvinceName", "");
			intent.putExtra("codeCity", "");
			intent.putExtra("codeCityName", "");
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onListItemClick(final Area item) {
		super.onListItemClick(item);
		// A city tap ends the picker. A province tap moves to that province's cities. A tap at any
		// other level picks that country, clears any earlier province and city, and drops to its
		// provinces.
		if (type.equals("city")) {
			codeCity = item.getId();
			codeCityName = item.getName();
			final Intent intent = new Intent();
			intent.putExtra("codeProvince", codeProvince);
			intent.putExtra("codeProvinceName", codeProvinceName);
			intent.putExtra("codeCity", codeCity);
			intent.putExtra("codeCityName", codeCityName);
			intent.putExtra("codeCountry", codeCountry);
			intent.putExtra("codeCountryName", codeCountryName);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		} else if (type.equals("province")) {
			type = "city";
			codeProvince = item.getId();
			codeProvinceName = item.getName();
			et_keyword.setText("");
			reLoadData();
			((ActivityArea) getActivity()).getBackBtn().setVisibility(View.VISIBLE);
		} else {
			type = "province";
			codeProvince = null;
			codeProvinceName = null;
			codeCity = null;
			codeCityName = null;
			codeCountry = item.getId();
			codeCountryName = item.getName();
			et_keyword.setText("");
			reLoadData();
			((ActivityArea) getActivity()).getBackBtn().setVisibility(View.VISIBLE);
		}
	}

}
