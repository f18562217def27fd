/*
 * Searches studios within one studio group and lists them in pages, filtered by a keyword, a
 * province and a city. The group arrives as a serialized extra in the host activity's intent and
 * must be read in initView before the first reLoadData. The region is picked in ActivityArea
 * through startActivityForResult. Favorite taps from the adapter are toggled on a worker thread
 * and the list is refreshed on the UI thread. Tapping a row opens the studio page for a result, so
 * a favorite change made there is copied back into the tapped row.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r4;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.ixbelor.shanshanpendi.entity.r4.StudioGroupModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r2.TaskHotchpotch;
import com.ixbelor.shanshanpendi.protocol.r4.TaskStudioMedicalCode;
import com.ixbelor.shanshanpendi.ui.activity.ActivityArea;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityStudioInfo;
import com.ixbelor.shanshanpendi.ui.adapter.r4.AdapterStudioRecommendMedical;

import java.util.List;

import roboguice.inject.InjectView;

public class SearchStudioMedicalFragment extends BaseListFragment<StudioModule> implements View.OnClickListener {
    @InjectView(R.id.et_keyword)
    EditText et_keyword;
    @InjectView(R.id.iv_clear)
    ImageView iv_clear;
    @InjectView(R.id.btn_search)
    TextView btn_search;
    @InjectView(R.id.tv_area)
    TextView tv_area;
    @InjectView(R.id.ll_region)
    LinearLayout ll_region;
    /**
     * The element code of this group is used in every page request, so a null module would fail in
     * loadDatas.
     */
    StudioGroupModule module;
    /**
     * The last tapped row, kept so onActivityResult can update its favorite flag.
     */
    private StudioModule studioModule;
    /**
     * The two request codes differ so onActivityResult can tell the studio-page result from the
     * region-picker result.
     */
    private final  int result_reload=0x01;
    private static final int CODE_CHANGE_AREA = 0x21;
    private String countryCode = "86";
    private String countryName="中国";
    private String provinceCode=null;
    private String provinceName=null;
    private String cityCode=null;
    private String cityName=null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvent();
        reLoadData();
    }

    private void initView() {
        // Replaces the inherited empty view with a custom one and fills its two warning lines.
        mViewNoData = getActivity().getLayoutInflater().inflate(R.layout.view_nodata_recommend, null);
        ((TextView) mViewNoData.findViewById(R.id.txt_warn1)).setText("没有此类型工作室");
        ((TextView) mViewNoData.findViewById(R.id.txt_warn2)).setText("您可以返回选择其他类型工作室");
        // The keyword is prefilled only when the intent carries a non-empty "key" extra.
        if (getActivity().getIntent() != null && getActivity().getIntent().getStringExtra("key") != null&&!getActivity().getIntent().getStringExtra("key").isEmpty()) {
            et_keyword.setText(getActivity().getIntent().getStringExtra("key"));
        }
        module=(StudioGroupModule) getActivity().getIntent().getSerializableExtra("module");
    }

    private void initEvent() {
        btn_search.setOnClickListener(this);
        ll_region.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
    }

    @Override
    protected BaseListAdapter<StudioModule> createAdapter() {
        return new AdapterStudioRecommendMedical(getActivity(),this);
    }

    @Override
    protected List<StudioModule> loadDatas() {
        TaskStudioMedicalCode taskStudio = new TaskStudioMedicalCode();
        PAGE_SIZE = 10;
        // The keyword is read from the text field each time a page loads, so pressing search only
        // needs to reload.
        BaseHttpResponse<StudioModule> res = taskStudio.getParams(module.getElementcode(), provinceCode, cityCode,et_keyword.getText().toString(),getPageIndex(), PAGE_SIZE);
        return res.getList();
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_search_studio;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                reLoadData();
                break;
            case R.id.iv_clear:
                // Clearing the text does not reload; the current results stay until search is
                // pressed.
                et_keyword.setText("");
                break;
            case R.id.ll_region:
                showRegionActivity();
                break;
            // This id comes from the adapter, which was given this fragment as its click listener;
            // the view's tag holds the row's StudioModule.
            case R.id.txt_do_favorite:
                Message message = this.obtainBackgroundMessage();
                message.obj = v.getTag();
                message.what = R.id.FragmentRecommend_do_favorite;
                this.sendBackgroundMessage(message);
                break;
        }
    }

    private void showRegionActivity() {
        Intent intent = new Intent(getActivity(), ActivityArea.class);
        startActivityForResult(intent, CODE_CHANGE_AREA);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == R.id.FragmentRecommend_do_favorite) {
            TaskHotchpotch task = new TaskHotchpotch();
            StudioModule info = (StudioModule) msg.obj;
            // The network call runs on the background thread.
            BaseHttpEntity baseHttpEntity = task.doFavorite(info.getId(), GlobalEnum.favorite_studio.getName());
            if (baseHttpEntity.isOk()) {
                // A missing or empty flag counts as "0" before the flip: null becomes "1", "0"
                // becomes "1" and "1" becomes "0".
                if (info.getIsFavorite() == null || info.getIsFavorite().isEmpty())
                    info.setIsFavorite("0");
                if (info.getIsFavorite().equals("0"))
                    info.setIsFavorite("1");
                else
                    info.setIsFavorite("0");
                // The UI message only redraws the list; the row object was already changed in
                // place.
                sendEmptyUiMessage(msg.what);
            } else {
                showToast(baseHttpEntity.getStatusmsg());
            }
        }

    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg.what == R.id.FragmentRecommend_do_favorite) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onListItemClick(StudioModule studioModule) {
        super.onListItemClick(studioModule);

        Intent intent = new Intent(getActivity(), ActivityStudioInfo.class);
        intent.putExtra("id", studioModule.getId());
        // The row is stored after starting the activity and before any result can arrive.
        startActivityForResult(intent, result_reload);
        this.studioModule = studioModule;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled only when the started activity returns RESULT_OK.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {

                case result_reload: {

                    if (null != studioModule) {
                        // Without result data the row keeps its flag, and the list is still
                        // redrawn.
                        if (data != null)
                            studioModule.setIsFavorite(data.getStringExtra("IsFavorite"));
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
                case CODE_CHANGE_AREA:
                    // The region result is expected to hold all four extras.
                    provinceCode = data.getStringExtra("codeProvince");
                    provinceName = data.getStringExtra("codeProvinceName");
                    cityCode = data.getStringExtra("codeCity");
                    cityName = data.getStringExtra("codeCityName");
                    // An empty city name shows the all-regions label instead of a city.
                    tv_area.setText(cityName.isEmpty()?getString(R.string.lab_allregion):cityName);
                    // The new province and city codes take effect in the next loadDatas call
                    // through this reload.
                    reLoadData();
                    break;

            }
        }

    }
}
