/*
 * Lists the signed-in user's courses, fetched page by page with a direct form POST, and opens a
 * replay course when a row is tapped, unless its remaining service time is "0:0:0". loadDatas
 * parses datas.content from the JSON reply into MyCourseInfo entities with JsonUtil and returns an
 * empty list on any error. Data loads once after the view is created and again each time the
 * fragment becomes visible while the network is available.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.entity.r4.MyCourseInfo;
import com.ixbelor.shanshanpendi.ui.activity.CourseDetailReplayActivity;
import com.ixbelor.shanshanpendi.ui.adapter.MyCourseAdapter;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCourseFragment extends BaseListFragment<MyCourseInfo> implements View.OnClickListener {


	public static MyCourseFragment newInstance() {
		return new MyCourseFragment();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loads without checking the network, unlike setUserVisibleHint.
		reLoadData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (!NetWorkUtil.isNetworkAvailable(VallaLixApplication
					.getContext())) {
				// When offline it returns silently, with no toast.
				return;
			}
			reLoadData();
		}

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int findLayoutId() {
		return R.layout.common_listview;
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	protected void onListItemClick(MyCourseInfo data) {
		super.onListItemClick(data);
		// A remaining time of exactly "0:0:0" blocks playback with a toast; any other string,
		// including null, opens the course.
		if("0:0:0".equals(data.getServiceremain())){
			showToast("讲座已过播放时限");
		}else {
			Intent intent = new Intent(mContext, CourseDetailReplayActivity.class);
			// Builds a minimal CourseInfo: the id, a non-teacher flag of 0, and the studio name as
			// the course name.
			CourseInfo info = new CourseInfo();
			info.setCourseId(data.getId());
			info.setIsteacher(0);
			info.setCourseName(data.getStudioname());
			intent.putExtra("info", info);
			startActivity(intent);
		}

	}


	@Override
	protected List<MyCourseInfo> loadDatas() {
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// flag is sent empty, and page and size come from the base list paging.
			params.put("flag", "");
			params.put("page", getPageIndex());
			params.put("size", PAGE_SIZE);
			Response response = HttpUtils.SynPostFrom(
					UrlManager.COURSE_MY_LIST_URL, params);
			// The body can be read only once, so the string is kept for parsing.
			String result = response.body().string();
			if (!TextUtils.isEmpty(result)) {
				// Expects a shape such as {"datas":{"content":[{...},{...}]}}; two elements in
				// content give a list of two entries.
				JSONObject jsonObject = new JSONObject(result)
						.optJSONObject("datas");
				if (jsonObject != null && jsonObject.has("content")) {
					List<MyCourseInfo> mMyCourseInfoList = new ArrayList<>();
					JSONArray jsonArray = jsonObject.optJSONArray("content");
					MyCourseInfo mMyCourseInfo;
					for (int i = 0; i < jsonArray.length(); i++) {
						mMyCourseInfo = new MyCourseInfo();
						// Fields are copied from each JSON object into a new MyCourseInfo by
						// JsonUtil.
						JsonUtil.doObjToEntity(mMyCourseInfo,
								jsonArray.optJSONObject(i));
						mMyCourseInfoList.add(mMyCourseInfo);
					}
					return mMyCourseInfoList;
				}
			}
			// Reached only when the body is empty or has no datas.content.
			response.body().close();
		}catch (Exception e){
			e.printStackTrace();
		}
		// Network, read and JSON errors all end here, so callers get an empty list, never null.
		return new ArrayList<MyCourseInfo>();
	}

	@Override
	protected BaseListAdapter<MyCourseInfo> createAdapter() {
		return new MyCourseAdapter(mContext, this);
	}

}
