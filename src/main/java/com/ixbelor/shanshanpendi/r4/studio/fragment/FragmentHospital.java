/*
 * Lets the user pick a hospital from a paged, searchable list and returns it to the calling
 * activity. Search filters are the keyword field plus country, province and city codes. The region
 * codes come from ActivityArea's result, and the list reloads after each change. Choosing a row
 * puts the hospital id, name, province and city codes and a display region into the result intent
 * with RESULT_OK, then finishes the activity.
 */
package com.ixbelor.shanshanpendi.r4.studio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.adapter.HospitalAdapter;
import com.ixbelor.shanshanpendi.r4.studio.entity.HospitalInfo;
import com.ixbelor.shanshanpendi.r4.studio.protocol.HospitalListTask;
import com.ixbelor.shanshanpendi.ui.activity.ActivityArea;

import java.util.List;

import roboguice.inject.InjectView;

public class FragmentHospital extends BaseListFragment<HospitalInfo> implements View.OnClickListener {
	/**
	 * This request code routes ActivityArea's result to the region branch of onActivityResult.
	 */
	private static final int CODE_CHANGE_AREA=36;//切换地区
	@InjectView(R.id.iv_clear)
	ImageView iv_clear;
	@InjectView(R.id.btn_search)
	TextView btn_search;
	@InjectView(R.id.tv_area)
	TextView tv_area;
	@InjectView(R.id.ll_region)
	LinearLayout ll_region;
	@InjectView(R.id.et_keyword)
	EditText et_keyword;
	
	private String codeCountry="86";//国家编码
	private String codeCountryName="中国";
	/**
	 * Province and city start null and are only set from ActivityArea's result, so the first loads
	 * send them as null.
	 */
	private String codeProvince=null;//省
	private String codeProvinceName=null;
	private String codeCity=null;//市
	private String codeCityName=null;
	private int hospitalId=0;
	private String hospitalName=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Set before the base view is built, and every request then sends this size.
		PAGE_SIZE=10;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		btn_search.setOnClickListener(this);
		ll_region.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		reLoadData();
	}

	@Override
	protected void onListItemClick(HospitalInfo info) {
		super.onListItemClick(info);
		hospitalId=info.getHospitalId();
		hospitalName=info.getHospitalName();
		// The provinceCode extra carries the province id and cityCode carries the city id.
		// Example: province name "A" and city name "B" produce the region "A  B", joined by two
		// spaces.
		String cityCode=String.valueOf(info.getProvinceId());
		String codeArea = String.valueOf(info.getCityId());
		String region =  info.getProvinceName()  + "  " +info.getCityName();
		Intent intent = new Intent();
		intent.putExtra("hospitalId", hospitalId);
		intent.putExtra("hospitalName",hospitalName);
		intent.putExtra("provinceCode", cityCode);
		intent.putExtra("cityCode", codeArea);
		intent.putExtra("region", region);
		getActivity().setResult(Activity.RESULT_OK,intent);
		getActivity().finish();
	}

	@Override
	protected BaseListAdapter<HospitalInfo> createAdapter() {
		return new HospitalAdapter(getActivity());
	}

	@Override
	protected List<HospitalInfo> loadDatas() {
		HospitalListTask helper = new HospitalListTask();
		Bundle bundle=new Bundle();
		// The keyword is read from the field at load time, so typing alone does not reload; the
		// search button or a region change does.
		bundle.putString("key", et_keyword.getText().toString());
		bundle.putString("codeCountry", codeCountry);
		bundle.putString("codeProvince", codeProvince);
		bundle.putString("codeCity", codeCity);
		bundle.putString("page", String.valueOf(getPageIndex()));
		bundle.putString("size", String.valueOf(PAGE_SIZE));
		BaseHttpResponse<HospitalInfo> response = helper.getHospitalList(bundle);
		if(null != response && response.isOk()){
			return response.getList();
		}

		return null;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_search:
				// The reload picks up the current keyword and region codes.
				reLoadData();
				break;
			case R.id.iv_clear:
				// Clearing the text does not reload, so the list keeps its last results until the
				// next search.
				et_keyword.setText("");
				break;
			case R.id.ll_region://区域
				showRegionActivity();
				break;
		}
	}

	/**
	 * 显示选择区域
	 */
	private void showRegionActivity(){
		Intent i = new Intent(getActivity(), ActivityArea.class);
		startActivityForResult(i, CODE_CHANGE_AREA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result leaves every filter unchanged.
		if (resultCode != getActivity().RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case CODE_CHANGE_AREA://切换地区
				codeProvince = data.getStringExtra("codeProvince");
				codeProvinceName = data.getStringExtra("codeProvinceName");
				codeCity = data.getStringExtra("codeCity");
				codeCityName = data.getStringExtra("codeCityName");
				// An empty city name shows the all-regions label instead.
				tv_area.setText((codeCityName.isEmpty())?getString(R.string.lab_allregion):codeCityName);
				// Reloads so the list reflects the new province and city codes.
				reLoadData();
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected int findLayoutId() {
		return R.layout.fragment_hospital_list;
	}
	
	@Override
	protected View getFooterView() {
		return null;
	}

}
