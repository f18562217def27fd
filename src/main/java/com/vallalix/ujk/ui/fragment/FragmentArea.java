/*
 * Lets the user pick an area by moving down through levels, from country to province to city,
 * within one list. The type field records the current level. loadDatas passes that level, the
 * chosen country and province codes and the search keyword to AreaTask. Picking a city returns all
 * chosen codes and names to the calling activity and finishes it. The activity's back button moves
 * up one level, and from the country level it closes the screen.
 */
package com.vallalix.ujk.ui.fragment;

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
import com.ixbelor.shanshanpendi.ui.activity.ActivityArea;
import com.ixbelor.shanshanpendi.entity.Area;
import com.ixbelor.shanshanpendi.protocol.AreaTask;
import com.ixbelor.shanshanpendi.ui.adapter.AdapterArea;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class FragmentArea extends BaseListFragment<Area> implements View.OnClickListener {

	@InjectView(R.id.btn_search)
	Button btn_search;

	@InjectView(R.id.et_keyword)
	EditText et_keyword;

	@InjectView(R.id.ll_allregion)
	LinearLayout ll_allregion;

    /**
     * Holds the current level: "province", "city" or "country". The screen starts at the province
     * level with a preset country, so the first list holds provinces.
     */
    String  type			= "province";
    String  codeProvince 	= null;
    String  codeProvinceName= null;
    String  codeCity 		= null;
    String  codeCityName	= null;
    String  codeCountry 	= "86";
    String  codeCountryName	="中国";

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);

		btn_search.setOnClickListener(this);
		ll_allregion.setOnClickListener(this);

		reLoadData();
	}

	@Override
	public void onResume(){
		super.onResume();
        ((ActivityArea)getActivity()).getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type.equals("city")){
                    codeCity=null;
                    codeCityName=null;
                    codeProvince=null;
                    codeProvinceName=null;
                    type ="province";
                    // The keyword is cleared on every level change, so a filter typed on one level
                    // does not narrow the next list.
                    et_keyword.setText("");
                    reLoadData();
                    v.setVisibility(View.VISIBLE);
                }else if(type.equals("province")){
                    codeCity=null;
                    codeCityName=null;
                    codeProvince=null;
                    codeProvinceName=null;
                    codeCountry=null;
                    codeCountryName=null;
                    type ="country";
                    et_keyword.setText("");
                    reLoadData();
                }else if(type.equals("country")){
                    getActivity().finish();
                }
            }
        });
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected BaseListAdapter<Area> createAdapter(){
		return new AdapterArea(getActivity());
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	protected ArrayList<Area> loadDatas()
	{
		AreaTask task = new AreaTask();
		// Raises the base page size to 1000 so that one level's areas arrive in a single page.
		PAGE_SIZE=1000;
		// Parent codes are null until chosen, so at the country level both country and province
		// are null. At the province level only the country is set.
		return task.getAreaList(type, codeCountry, codeProvince, et_keyword.getText().toString()).getResult();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.btn_search:
				reLoadData();
				break;
			case R.id.ll_allregion:
				// "All regions" returns empty strings for province and city and adds no country
				// extras, unlike a city pick.
				Intent intent = new Intent();
				intent.putExtra("codeProvince", "");
				intent.putExtra("codeProvinceName", "");
				intent.putExtra("codeCity", "");
				intent.putExtra("codeCityName", "");
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
				break;
			default:
		}
	}

	@Override
	protected int findLayoutId()
	{
		return R.layout.fragment_area_list;
	}

	@Override
	protected void onListItemClick(Area entity) {
		super.onListItemClick(entity);

        // At the city level a pick is final: all six extras go back with RESULT_OK and the screen
        // closes.
        if(type.equals("city")){
            codeCity=entity.getId();
            codeCityName=entity.getName();

            Intent intent = new Intent();
            intent.putExtra("codeProvince", codeProvince);
            intent.putExtra("codeProvinceName", codeProvinceName);
            intent.putExtra("codeCity", codeCity);
            intent.putExtra("codeCityName", codeCityName);
			intent.putExtra("codeCountry", codeCountry);
			intent.putExtra("codeCountryName", codeCountryName);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();

            return;
        }

		// A province pick moves down to cities of that province and makes the back button visible.
		if(type.equals("province")){
			type ="city";
			codeProvince=entity.getId();
			codeProvinceName=entity.getName();
			et_keyword.setText("");
			reLoadData();
			((ActivityArea)getActivity()).getBackBtn().setVisibility(View.VISIBLE);
		}else{
			// Otherwise the list showed countries. The chosen country becomes the parent, the
			// province and city choices are cleared, and the list moves down to provinces.
			type ="province";
			codeProvince=null;
			codeProvinceName=null;
			codeCity=null;
			codeCityName=null;
			codeCountry=entity.getId();
			codeCountryName=entity.getName();
			et_keyword.setText("");
			reLoadData();
			((ActivityArea)getActivity()).getBackBtn().setVisibility(View.VISIBLE);
		}
	}
}
