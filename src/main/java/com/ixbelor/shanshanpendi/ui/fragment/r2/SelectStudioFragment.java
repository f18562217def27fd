/*
 * Lets the user pick a workroom-type studio from a paged, searchable list, then returns its name
 * and id to the calling activity and closes it. The keyword and region filters live in fields that
 * loadDatas reads on each reLoadData, so a search or region pick takes effect by changing them and
 * reloading. Region changes come back as ActivityArea's result. Favorite toggles go to the server
 * on the background handler and are redrawn on the UI handler. The launching intent can supply the
 * first keyword and region as extras.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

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
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterStudioRecommend;

import java.util.List;

import roboguice.inject.InjectView;

public class SelectStudioFragment extends BaseListFragment<StudioModule> implements View.OnClickListener {

    /**
     * Request code for ActivityArea; onActivityResult matches it to read the chosen province and
     * city.
     */
    private static final int CODE_CHANGE_AREA = 33;
    @InjectView(R.id.btn_search)
    TextView btn_search;
    @InjectView(R.id.et_keyword)
    EditText et_keyword;
    @InjectView(R.id.iv_clear)
    ImageView iv_clear;
    @InjectView(R.id.ll_region)
    LinearLayout ll_region;
    @InjectView(R.id.tv_area)
    TextView tv_area;

    private StudioModule studioModule;
    /**
     * The country filter is fixed to these defaults; nothing in this class changes it.
     */
    private String countryCode = "86",countryName ="中国";
    private String provinceCode = null,provinceName = null;
    private String cityCode = null,cityName = null;
    /**
     * Label only, read from the launching intent; it sets the region text but is never sent as a
     * filter.
     */
    private String codeCityName = null;

    /**
     * Request code matched in onActivityResult to refresh the favorite state of one studio.
     */
    private final int result_reload = 0x0001;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvent();
        // initView must run first, so the keyword and region extras from the intent are in place
        // for this first query.
        reLoadData();
    }

    private void initView(){
        mViewNoData = getActivity().getLayoutInflater().inflate(R.layout.view_nodata_recommend, null);

        if(getActivity().getIntent()!=null){
            // A missing or empty key extra leaves the keyword box unchanged.
            if(getActivity().getIntent().getStringExtra("key")!=null&&!getActivity().getIntent().getStringExtra("key").isEmpty()){
                et_keyword.setText(getActivity().getIntent().getStringExtra("key"));//关键词
            }
        }

        // Codes from the intent seed the first search, but provinceName stays null, so a pick made
        // without opening the region screen returns no area extra.
        provinceCode = getActivity().getIntent().getStringExtra("codeProvince");
        cityCode = getActivity().getIntent().getStringExtra("codeCity");
        codeCityName = getActivity().getIntent().getStringExtra("codeCityName");
        if(codeCityName!=null){
            tv_area.setText(codeCityName);
        }
    }

    //按钮事件初始化
    private void initEvent(){
        btn_search.setOnClickListener(this);
        ll_region.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
    }

    @Override
    protected BaseListAdapter<StudioModule> createAdapter() {
        return new AdapterStudioRecommend(getActivity(), this);
    }

    @Override
    protected List<StudioModule> loadDatas() {
        TaskSearchStudio taskSearchStudio = new TaskSearchStudio();
        Bundle param = new Bundle();
        param.putString("studiotype", GlobalEnum.studio_type_workroom.getName());//画室
        param.putString("flag", "0");
        param.putString("keyword", et_keyword.getText().toString());//关键词
        param.putString("countryid", countryCode); //国家id
        // Null or empty province and city codes are sent as empty strings rather than left out.
        param.putString("provinceid", TextUtils.isEmpty(provinceCode) ? "":provinceCode);//省份id
        param.putString("cityid", TextUtils.isEmpty(cityCode) ? "":cityCode);//城市Id
        param.putString("page", String.valueOf(getPageIndex()));//页码
        param.putString("size", String.valueOf(PAGE_SIZE));//每页大小
        return taskSearchStudio.getList(param).getList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_search:
                //搜索
                reLoadData();
                break;
            //城市选择
            case R.id.ll_region:
                showRegionActivity();
                break;
            //一键清空
            case R.id.iv_clear:
                et_keyword.setText("");
                break;
            // The view's tag must be the row's StudioModule, because the background handler casts
            // msg.obj to it.
            case R.id.txt_do_favorite:{
                Message msg = obtainBackgroundMessage();
                msg.obj = v.getTag();
                msg.what = R.id.FragmentRecommend_do_favorite;
                sendBackgroundMessage(msg);
                break;
            }
        }
    }

    private void showRegionActivity(){
        Intent intent = new Intent(getActivity(), ActivityArea.class);
        startActivityForResult(intent, CODE_CHANGE_AREA);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what){
            case R.id.FragmentRecommend_do_favorite:{
                TaskHotchpotch taskHotchpotch = new TaskHotchpotch();
                StudioModule entity = (StudioModule)msg.obj;
                BaseHttpEntity baseHttpEntity = taskHotchpotch.doFavorite(entity.getId(), GlobalEnum.favorite_studio.getName());
                if(baseHttpEntity.isOk()){
                    // A missing state counts as "0", then the flag flips: "0" becomes "1" and any
                    // other value becomes "0", so after a successful call a studio that was "1"
                    // reads "0".
                    if(entity.getIsFavorite()==null||entity.getIsFavorite().isEmpty()){
                        entity.setIsFavorite("0");
                    }
                    if(entity.getIsFavorite().equals("0")){
                        entity.setIsFavorite("1");
                    }
                    else {
                        entity.setIsFavorite("0");
                    }
                    // The same id is sent to the UI side, so handleUiMessage redraws the list with
                    // the changed entity.
                    sendEmptyUiMessage(msg.what);
                }
                else {
                    // On failure the entity keeps its old flag and only the server's status
                    // message is shown.
                    showToast(baseHttpEntity.getStatusmsg());
                }
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what){
            case R.id.FragmentRecommend_do_favorite:{
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void onListItemClick(StudioModule data) {
        super.onListItemClick(data);
        Intent intent = new Intent();
        intent.putExtra("studioName", data.getName());
        intent.putExtra("studioId", data.getId());
        if(provinceName!=null){
            // Area is sent only after a region was picked in ActivityArea, because that result is
            // the only place provinceName is set.
            intent.putExtra("area",provinceName+" "+cityName);
        }
        // RESULT_OK with studioName and studioId lets the caller read the choice, and finish
        // closes the host activity.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(getActivity().RESULT_OK == resultCode){
            switch (requestCode){
                case result_reload:{
                    if(studioModule!=null){
                        if(data!=null){
                            studioModule.setIsFavorite(data.getStringExtra("IsFavorite"));
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case CODE_CHANGE_AREA:{
                    provinceCode = data.getStringExtra("codeProvince");
                    provinceName = data.getStringExtra("codeProvinceName");
                    cityCode = data.getStringExtra("codeCity");
                    cityName =  data.getStringExtra("codeCityName");
                    // An empty city name shows the all-regions label instead of a blank.
                    tv_area.setText(cityName.isEmpty() ? getString(R.string.lab_allregion):cityName);
                    // The fields are updated before the reload so loadDatas sends the new province
                    // and city codes.
                    reLoadData();
                    break;
                }
            }
        }
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_select_studio;
    }

    @Override
    protected View getFooterView() {
        return null;
    }
}
