/*
 * Shows a paged list of recommended studios filtered by region, and lets the user favorite a
 * studio or open its detail page. The selected province and city codes are stored as extras on the
 * hosting activity's intent: onViewCreated seeds them from the user profile, the area picker's
 * result replaces them, and loadDatas reads them for each page request. A favorite click goes to
 * the background handler, which calls the favorite task and flips the entity's flag; a UI message
 * then refreshes the adapter. Opening a detail page keeps the tapped entity so its favorite flag
 * can be updated when that page returns.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseHttpEntity;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.StudioModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.r2.TaskHotchpotch;
import com.ixbelor.shanshanpendi.protocol.r2.TaskRecommendStudio;
import com.ixbelor.shanshanpendi.ui.activity.ActivityArea;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityStudioInfo;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterStudioRecommend;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * 推荐工作室列表，可按地区筛选
 */
public class FragmentRecommend extends BaseListFragment<StudioModule> implements View.OnClickListener {


    /**
     * Request code for the area picker launched from div_area.
     */
    public static final int result_get_area = 0;
    /**
     * Request code for the studio detail page; its result only patches the remembered entity's
     * favorite flag.
     */
    private final int result_reload=1;

    @InjectView(R.id.div_area)
    LinearLayout div_area;

    @InjectView(R.id.txt_city_name)
    TextView txt_city_name;

    /**
     * Entity last opened in the detail page; read when the result_reload result arrives.
     */
    private StudioModule studioModule;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        div_area.setOnClickListener(this);
        // Replaces the inherited empty-list view with a recommendation-specific layout.
        mViewNoData = getActivity().getLayoutInflater().inflate(R.layout.view_nodata_recommend, null);
        // The profile city name is shown only when it is non-null and non-empty; otherwise a
        // prompt to pick a region appears.
        if (UserManager.getUserInfo().getCityname() != null && !UserManager.getUserInfo().getCityname().isEmpty()) {
            txt_city_name.setText(UserManager.getUserInfo().getCityname());
        } else {
            txt_city_name.setText("点击选择地区");
        }
        // Each time the view is created, these lines reset the intent extras to the profile's
        // codes, replacing any region picked earlier.
        getActivity().getIntent().putExtra("city", UserManager.getUserInfo().getCityid());
        getActivity().getIntent().putExtra("provinceid", UserManager.getUserInfo().getProvinceid());
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded every time the fragment resumes.
        reLoadData();
    }

    @Override
    protected BaseListAdapter<StudioModule> createAdapter() {

        return new AdapterStudioRecommend(getActivity(), this);
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected ArrayList<StudioModule> loadDatas() {
        TaskRecommendStudio task = new TaskRecommendStudio();
        Intent intent = getActivity().getIntent();
        String code = intent.getStringExtra("city");

        // Page index and page size are sent as strings; for example, page 2 with a PAGE_SIZE of 10
        // sends "2" and "10".
        return task.getList(code, intent.getStringExtra("provinceid"),
                getPageIndex() + "", PAGE_SIZE + "", 0 + "").getList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.div_area:
                startActivityForResult(new Intent(getActivity(), ActivityArea.class), result_get_area);
                break;

            // The adapter was given this fragment as its listener. The view's tag must hold a
            // StudioModule, because the background handler casts it.
            case R.id.txt_do_favorite://收藏
                Message msg = obtainBackgroundMessage();
                msg.obj = v.getTag();
                msg.what = R.id.FragmentRecommend_do_favorite;
                sendBackgroundMessage(msg);
                break;


            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Only RESULT_OK results are handled, so a cancelled pick leaves the current region and
        // list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //获取地址
                case result_get_area:
                    // Unlike the reload branch, this one assumes data is non-null.
                    getActivity().getIntent().putExtra("provinceid", data.getStringExtra("codeProvince"));
                    getActivity().getIntent().putExtra("city", data.getStringExtra("codeCity"));
                    txt_city_name.setText(data.getStringExtra("codeCityName"));

                    reLoadData();
                    break;
                //刷新
                case result_reload:
                    // Only the remembered entity is changed; the list is redrawn without a reload.
                    if (studioModule != null) {
                        if (data != null) {
                            studioModule.setIsFavorite(data.getStringExtra("IsFavorite"));
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void onListItemClick(StudioModule entity) {
        super.onListItemClick(entity);
        Intent intent = new Intent(getActivity(), ActivityStudioInfo.class);
        intent.putExtra("id", entity.getId());
        startActivityForResult(intent, result_reload);
        // The entity is remembered for onActivityResult.
        studioModule = entity;
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == R.id.FragmentRecommend_do_favorite) {
            TaskHotchpotch task = new TaskHotchpotch();
            StudioModule entity = (StudioModule) msg.obj;
            BaseHttpEntity baseHttpEntity = task.doFavorite(entity.getId(), GlobalEnum.favorite_studio.getName());
            if (baseHttpEntity.isOk()) {
                // A null or empty flag counts as "0", so null becomes "1". Any value other than
                // "0" becomes "0".
                if (entity.getIsFavorite() == null || entity.getIsFavorite().isEmpty()) {
                    entity.setIsFavorite("0");
                }
                if (entity.getIsFavorite().equals("0")) {
                    entity.setIsFavorite("1");
                } else {
                    entity.setIsFavorite("0");
                }

                // The adapter is notified through a UI message rather than from this background
                // handler.
                sendEmptyUiMessage(msg.what);
            } else {
                // On failure the server's status message is shown and the flag is left unchanged.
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
}
