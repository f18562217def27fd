/*
 * Lists workroom-type studios and filters them by a keyword and by a region chosen in
 * ActivityArea. onViewCreated connects the search button, the clear icon and the region row to
 * onClick, then starts a first load. loadDatas builds each request from the keyword field and the
 * region fields. onActivityResult updates those region fields and reloads, so a new area choice
 * takes effect at once. Tapping a studio opens its profile when the item's join flag is 1;
 * otherwise it opens the join screen with the whole StudioInfo attached.
 */
package com.ixbelor.shanshanpendi.r4.studio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ixbelor.shanshanpendi.r4.studio.activity.ActivityJoinStudio;
import com.ixbelor.shanshanpendi.r4.studio.activity.ActivityStudioProfile;
import com.ixbelor.shanshanpendi.r4.studio.adapter.StudioAdapter;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.shanshanpendi.r4.studio.protocol.StudioHelper;
import com.ixbelor.shanshanpendi.ui.activity.ActivityArea;

import java.util.List;

import roboguice.inject.InjectView;

public class FragmentStudioNew extends BaseListFragment<StudioInfo> implements View.OnClickListener {

    /**
     * Request code for the area picker; onActivityResult only reads region extras when the result
     * comes back with this code.
     */
    private static final int CODE_CHANGE_AREA = 0x24;

    /**
     * Country filter defaults; this class never reassigns them, so every request carries this
     * country code whatever region is picked.
     */
    private String countryCode = "86";
    private String countryName = "中国";
    /**
     * Province and city stay null until the area picker returns; loadDatas turns a null or empty
     * code into an empty string rather than sending null.
     */
    private String provinceCode = null;
    private String provinceName = null;
    private String cityCode = null;
    private String cityName = null;

    @InjectView(R.id.iv_clear)
    ImageView iv_clear;

    @InjectView(R.id.ll_region)
    LinearLayout ll_region;

    @InjectView(R.id.tv_area)
    TextView tv_area;

    @InjectView(R.id.btn_search)
    TextView btn_search;

    @InjectView(R.id.et_keyword)
    EditText et_keyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btn_search.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        ll_region.setOnClickListener(this);

        // Loads right after the listeners are attached, so the first page uses the empty keyword
        // and no province or city.
        reLoadData();
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_studio_list;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected void onListItemClick(StudioInfo item) {
        super.onListItemClick(item);
        // A join flag of 1 opens the profile by studio id only; any other value passes the whole
        // item, serialized under "studioInfo", to the join screen.
        if (item.getIsJoin() == 1) {
            Intent intent = new Intent(getActivity(), ActivityStudioProfile.class);
            intent.putExtra("studioId", item.getStudioId());
            startActivity(intent);
        } else {

            Intent intent = new Intent(getActivity(), ActivityJoinStudio.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("studioInfo", item);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected BaseListAdapter<StudioInfo> createAdapter() {
        return new StudioAdapter(getActivity());
    }

    @Override
    protected List<StudioInfo> loadDatas() {
        StudioHelper helper = new StudioHelper();
        Bundle param = new Bundle();
        param.putString("studiotype", StudioHelper.STUDIO_TYPE_WORKROOM);
        param.putString("flag", String.valueOf(StudioHelper.FLAG_ALL_STUDIO));
        // The keyword is read when the load runs, so a search reload always uses the current text
        // of the field.
        param.putString("keyword", et_keyword.getText().toString());
        param.putString("countryid", countryCode);
        param.putString("provinceid", TextUtils.isEmpty(provinceCode) ? "" : provinceCode);
        param.putString("cityid", TextUtils.isEmpty(cityCode) ? "" : cityCode);
        param.putString("page", String.valueOf(getPageIndex()));
        param.putString("size", String.valueOf(PAGE_SIZE));
        helper.setInterfaceType(StudioHelper.ACTION_TYPE.IFT_GET_SUTDIO_LIST);
        BaseHttpResponse response = helper.getStudioList(param);
        if (response != null && response.isOk()) {
            return (List<StudioInfo>) response.getList();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                reLoadData();
                break;
            case R.id.ll_region:
                showRegionActivity();
                break;
            // Clearing the keyword does not reload; the empty keyword only applies on the next
            // search or area change.
            case R.id.iv_clear:
                et_keyword.setText("");
                break;
        }
    }

    private void showRegionActivity() {
        Intent intent = new Intent(getActivity(), ActivityArea.class);
        startActivityForResult(intent, CODE_CHANGE_AREA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        // A cancelled picker leaves the current region filter and label unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CODE_CHANGE_AREA:
                provinceCode = data.getStringExtra("codeProvince");
                provinceName = data.getStringExtra("codeProvinceName");
                cityCode = data.getStringExtra("codeCity");
                cityName = data.getStringExtra("codeCityName");
                // An empty city name shows the all-regions label. The province code is still kept
                // and sent, so the list can stay limited to a province.
                tv_area.setText(cityName.isEmpty() ? getString(R.string.lab_allregion) : cityName);
                reLoadData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
