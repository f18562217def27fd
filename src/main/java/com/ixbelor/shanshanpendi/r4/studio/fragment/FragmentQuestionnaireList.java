/*
 * Lists the current studio's questionnaires as raw JSONObjects, loaded page by page through
 * LikeAttentionHelper. The loading tip is shown first, and the list reloads both on creation and
 * on every resume. Tapping the guide view opens a web page.
 */
package com.ixbelor.shanshanpendi.r4.studio.fragment;

import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.adapter.QuestionnaireAdapter;
import com.ixbelor.shanshanpendi.r4.studio.protocol.LikeAttentionHelper;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityWebKiti;
import com.ixbelor.shanshanpendi.ui.widgets.TipsLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述：量表问卷列表
 */
public class FragmentQuestionnaireList extends BaseListFragment<JSONObject> implements View.OnClickListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTipsLayout.show(TipsLayout.TYPE_LOADING);
        // The guide view is the only view given this listener, so onClick does not check which
        // view was tapped.
        view.findViewById(R.id.l_layout_jiangzuo).setOnClickListener(this);
        reLoadData();
    }

    @Override
    protected BaseListAdapter<JSONObject> createAdapter() {
        return new QuestionnaireAdapter(getActivity());
    }
    
    public BaseListAdapter<JSONObject> getAdapter(){
        return mAdapter;
    }

    @Override
    protected List<JSONObject> loadDatas() {
        LikeAttentionHelper helper=new LikeAttentionHelper();
        // The request uses the current studio id, the page index and PAGE_SIZE. A missing or
        // failed response yields null.
        BaseHttpResponse response = helper.getQuestionnaireList(UserManager.getStudioId(),getPageIndex(),PAGE_SIZE);
        if(response!= null && response.isOk()){
            return response.getList();
        }
        return null;
    }

    @Override
    protected void onListItemClick(JSONObject programRecord) {
        super.onListItemClick(programRecord);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume. On first display this follows the load already started in
        // onViewCreated.
        reLoadData();
    }

    @Override
    protected int findLayoutId() {
        return R.layout.activity_questionnaire_list;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Opens the web screen with an empty title and a URL built by appending a fixed page name
        // to the base article URL.
        startActivity(ActivityWebKiti.newIntent("", UrlManager.V4_1_3_SHARE_URL_WX_ARTICLE_VIEWBYID+"questionnaire_create_guide"));
    }
}
