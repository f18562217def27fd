/*
 * Shows the consultation screen with a search row and a fragment whose visibility follows two
 * broadcasts. setupActions subscribes to the no-data and have-data actions. handleBroadcast hides
 * the fragment with id fragment_my_favorite on the first and shows it again on the second. A tap
 * on the search row opens SearchStudioActivity.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.ui.activity.SearchStudioActivity;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * 我的咨询 无数据时隐藏列表，有数据时显示列表
 *
 */
public class ActivityMyStudios extends BaseTitleFragmentActivity implements
		View.OnClickListener {
	@InjectView(R.id.ll_search)
	LinearLayout ll_search;

	@Override
	public void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
		// Registers the two action names that handleBroadcast compares the incoming intent's
		// action against.
		actions.add(Actions.ActionEnum.ActivityMyStudios_my_studio_no_data.name());
		actions.add(Actions.ActionEnum.ActivityMyStudios_my_studio_have_data.name());

	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		if (intent.getAction().equals(
				Actions.ActionEnum.ActivityMyStudios_my_studio_no_data.name())) {
			// Hiding keeps the same fragment instance attached, so the have-data branch can show
			// it again without recreating it.
			getSupportFragmentManager()
					.beginTransaction()
					.hide(getSupportFragmentManager().findFragmentById(
							R.id.fragment_my_favorite)).commit();
		} else if (intent.getAction().equals(
				Actions.ActionEnum.ActivityMyStudios_my_studio_have_data.name())) {
			getSupportFragmentManager().beginTransaction()
					.show(getSupportFragmentManager().findFragmentById(
							R.id.fragment_my_favorite)).commit();
		}
	}

	@Override
	protected void onCreate(Bundle mSaveBundle) {
		super.onCreate(mSaveBundle);
		initView();
		initEvent();
	}

	private void initView() {

		setContentView(R.layout.activity_my_studios);

		setCommonTitle("我要咨询");
	}

	private void initEvent() {
		ll_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_search:// 搜索工作室
			// refreshList only starts SearchStudioActivity; nothing here reloads the list.
			refreshList();
			break;
		default:
			break;
		}
	}

	private void refreshList() {
		startActivity(new Intent(this, SearchStudioActivity.class));
	}
}
