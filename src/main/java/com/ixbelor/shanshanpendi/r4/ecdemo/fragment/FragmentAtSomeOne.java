/*
 * Lets the user pick a member of the current group chat session. It reads the session id and type
 * from the hosting activity's intent, loads members page by page filtered by the typed keyword,
 * and hands the tapped member back to the caller as an activity result.
 */
package com.ixbelor.shanshanpendi.r4.ecdemo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.r4.ecdemo.adapter.AdapterAtSomeOne;
import com.ixbelor.shanshanpendi.r4.ecdemo.protocol.GetStudioDtocMembersTask;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class FragmentAtSomeOne extends BaseListFragment<UserInfo> implements View.OnClickListener {

	/**
	 * Session id taken from the launching intent in onCreate and passed to the member request.
	 */
	String id;

    /**
     * Session type from the same intent; members are only requested when it equals the group-talk
     * type.
     */
    String type;

	@InjectView(R.id.et_keyword)
	EditText et_keyword;

	@InjectView(R.id.iv_clear)
	ImageView iv_clear;

	@InjectView(R.id.btn_search)
	Button btn_search;

	@Override
	protected int findLayoutId() {
		return R.layout.common_listview_white;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated, so id and type are set before the first reLoadData
        // call.
        id = getActivity().getIntent().getStringExtra(GlobalEnum.chat_session_id.getName());
        type = getActivity().getIntent().getStringExtra(GlobalEnum.chat_session_type.getName());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		iv_clear.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		// The first load uses the empty keyword, so it lists members without filtering by text.
		reLoadData();
	}

	@Override
	protected BaseListAdapter<UserInfo> createAdapter() {
		return new AdapterAtSomeOne(getActivity());
	}

	@Override
	protected ArrayList<UserInfo> loadDatas()  {
		// For any other session type null is returned and no members are requested.
		if (type.equals(GlobalEnum. chat_session_type_group_talk.getName()) ) {
			GetStudioDtocMembersTask task = new GetStudioDtocMembersTask();
			// The keyword is read at load time, so pressing search reloads with the current text;
			// page index and PAGE_SIZE come from the base list paging.
			return task.request(id, getPageIndex(), PAGE_SIZE,et_keyword.getText().toString())
                    .getUserInfos();

		}
		return null;
	}

	@Override
	protected void onListItemClick(UserInfo data) {
		super.onListItemClick(data);
		Intent intent = new Intent();
		// The caller reads the chosen UserInfo from the "info" extra after RESULT_OK.
		intent.putExtra("info", data);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear:
			// Clearing does not reload, so the list keeps the last results until search is
			// pressed.
			et_keyword.setText("");
			break;
		case R.id.btn_search:
			reLoadData();
			break;
		}
	}

	@Override
	protected View getFooterView() {
		return null;
	}
}
