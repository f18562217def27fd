/*
 * Searches workroom-type studios page by page using the keyword field and a chosen region, and
 * lets the user toggle favourites. View creation, the search button and a returned region all call
 * reLoadData, and the base list then calls loadDatas, which reads the current keyword and the
 * region codes held in fields. A favourite tap goes to a background message that calls the
 * favourite task, flips the item's flag and posts a UI message to redraw. An item click either
 * hands the studio back to the caller or opens its detail screen and remembers it, so the
 * favourite state that comes back can be written in.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseHttpEntity;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.StudioModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.r2.TaskHotchpotch;
import com.ixbelor.shanshanpendi.protocol.r2.TaskSearchStudio;
import com.ixbelor.shanshanpendi.ui.activity.ActivityArea;
import com.ixbelor.shanshanpendi.ui.activity.SearchStudioActivity;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityStudioInfo;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterStudioRecommend;

import java.util.List;

import roboguice.inject.InjectView;

public class SearchStudioFragment extends BaseListFragment<StudioModule> implements View.OnClickListener{
	@InjectView(R.id.btn_search) TextView btn_search;
	@InjectView(R.id.et_keyword) EditText et_keyword;
	@InjectView(R.id.ll_region) LinearLayout ll_region;
	@InjectView(R.id.tv_area) TextView tv_area;
	@InjectView(R.id.iv_clear) ImageView iv_clear;
	
	/**
	 * Request code for the area picker. It must differ from result_reload (1) so that
	 * onActivityResult can tell the two returns apart.
	 */
	private static final int CODE_CHANGE_AREA = 33;
	private StudioModule studioModule;
	
	private final int result_reload = 1;
	
	// 区域数据
	private String countryCode = "86";// 国家代码
	private String countryName = "中国";// 国家名称
	/**
	 * Province and city stay null until an area is picked; loadDatas then sends empty strings for
	 * them.
	 */
	private String provinceCode = null;// 省份代码
	private String provinceName = null;// 省份名称
	private String cityCode = null;// 地市代码
	private String cityName = null;// 地市名称
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		initEvent();
		// Loads the first page at once, so a keyword passed in the intent shows results without a
		// tap.
		reLoadData();
	}
	
	private void initView() {
		mViewNoData = getActivity().getLayoutInflater().inflate(R.layout.view_nodata_recommend, null);
		// The keyword is prefilled from the launching intent's "key" extra only when that extra is
		// non-null and non-empty.
		if(getActivity().getIntent()!= null && getActivity().getIntent().getStringExtra("key")!=null &&  !getActivity().getIntent().getStringExtra("key").isEmpty()){
			et_keyword.setText(getActivity().getIntent().getStringExtra("key"));
		}
	}

	private void initEvent(){
		btn_search.setOnClickListener(this);
		ll_region.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
	}

	@Override
	protected List<StudioModule> loadDatas() {
		TaskSearchStudio task = new TaskSearchStudio();

		// Forces 10 items per page on every load, overriding the inherited PAGE_SIZE before it
		// goes into the bundle.
		this.PAGE_SIZE = 10;
		Bundle bundle = new Bundle();
		bundle.putString("studiotype", GlobalEnum.studio_type_workroom.getName()); // 工作室
		bundle.putString("flag", "0");
		bundle.putString("keyword", et_keyword.getText().toString());//关键字
		bundle.putString("countryid", countryCode);//国家
		// A null or empty province or city code is sent as "", so the parameter is always present.
		bundle.putString("provinceid", TextUtils.isEmpty(provinceCode) ? "" : provinceCode);//省分ID
		bundle.putString("cityid", TextUtils.isEmpty(cityCode) ? "" : cityCode);//城市ID
		bundle.putString("page", String.valueOf(getPageIndex()));//页码
		bundle.putString("size", String.valueOf(PAGE_SIZE));//每页个数
		
		return task.getList(bundle).getList();
	}

	@Override
	protected BaseListAdapter<StudioModule> createAdapter() {

		// The cast requires the host to be a SearchStudioActivity; its type field also decides
		// what onListItemClick does.
		AdapterStudioRecommend adapterSearch = new AdapterStudioRecommend(getActivity(),this,
				 ((SearchStudioActivity)getActivity()).type);
		return adapterSearch;
	}

	@Override
	protected View getFooterView() {
		return null;
	}
	
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case R.id.FragmentRecommend_do_favorite:

			// Runs after the background handler has flipped the item's favourite flag, so the row
			// shows the new state.
			mAdapter.notifyDataSetChanged();

			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			this.reLoadData();
			break;
		case R.id.iv_clear:
			// Clearing only empties the field; the list is not reloaded until search is pressed.
			et_keyword.setText("");
			break;
		case R.id.ll_region:
			showRegionActivity();
			break;
		case R.id.txt_do_favorite:
			// The tapped view's tag carries the StudioModule. The network call runs on the
			// background handler, not here.
			Message msg = this.obtainBackgroundMessage();
			msg.obj = v.getTag();
			msg.what = R.id.FragmentRecommend_do_favorite;
			this.sendBackgroundMessage(msg);
			break;
		}

	}
	
	private void showRegionActivity() {
		Intent intent_area = new Intent(getActivity(), ActivityArea.class);
		startActivityForResult(intent_area, CODE_CHANGE_AREA);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case R.id.FragmentRecommend_do_favorite:

			TaskHotchpotch task = new TaskHotchpotch();
			StudioModule s = (StudioModule) msg.obj;
			
			BaseHttpEntity ret = task.doFavorite(s.getId(), GlobalEnum.favorite_studio.getName());

			if (ret.isOk()) {
				// A null or empty flag counts as "0", so the flip below gives "1". For example,
				// null becomes "0" and then "1", while "1" becomes "0".
				if(s.getIsFavorite() == null || s.getIsFavorite().isEmpty()){
					s.setIsFavorite("0");
				}
				if (s.getIsFavorite().equals("0")) {
					s.setIsFavorite("1");
				} else {
					s.setIsFavorite("0");
				}
				// Reuses the same what, so handleUiMessage redraws the list.
				sendEmptyUiMessage(msg.what);
			} else {
				// On failure the flag is left unchanged and the server's message is shown.
				showToast(ret.getStatusmsg());
			}
			break;

		}
	}
	
	@Override
	protected void onListItemClick(StudioModule item) {
		super.onListItemClick(item);
		
		// In type 1 mode the picked studio is returned under the "stdio" extra with RESULT_OK, and
		// the host finishes.
		if(((SearchStudioActivity)getActivity()).type == 1){
			Intent intent = new Intent();  
			intent.putExtra("stdio",item);  
	        getActivity().setResult(Activity.RESULT_OK, intent);  
	        getActivity().finish(); 
		}else{
			Intent intent = new Intent(getActivity(),ActivityStudioInfo.class);
			intent.putExtra("id", item.getId());
			startActivityForResult(intent,result_reload);
			// Kept so that onActivityResult can apply the favourite state returned by the detail
			// screen to this row.
			this.studioModule = item;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Only RESULT_OK is handled; a cancelled return changes nothing.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case result_reload:
				if(studioModule == null) return;
				if(data != null) {
					// Without result data the flag is left as it was, and the list is only
					// redrawn.
					studioModule.setIsFavorite(data.getStringExtra("IsFavorite"));
				}
				mAdapter.notifyDataSetChanged();
				break;
			case CODE_CHANGE_AREA:
				// The new province and city replace the old ones; reLoadData then sends them
				// through loadDatas.
				provinceCode = data.getStringExtra("codeProvince");
				provinceName = data.getStringExtra("codeProvinceName");
				cityCode = data.getStringExtra("codeCity");
				cityName = data.getStringExtra("codeCityName");
				// An empty city name shows the all-regions label instead of a city.
				tv_area.setText(cityName.isEmpty()?getString(R.string.lab_allregion):cityName);
				reLoadData();
				break;
			}
			break;
		}

	}
	
	@Override
	protected int findLayoutId() {
		return R.layout.fragment_search_studio;
	}

	

}
