/*
 * Shows one of two fragments in R.id.fragment_container, picked by the "type" extra that newIntent
 * sets: TYPE_LIST adds FragmentIntelligentList, and TYPE_DEAILS adds FragmentIntelligentShow. Any
 * other value, or no extra at all, commits an empty transaction. A click on any view this activity
 * listens to opens ActivityIntelligentCreate.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.r4.studio.fragment.FragmentIntelligentList;
import com.ixbelor.shanshanpendi.r4.studio.fragment.FragmentIntelligentShow;

public class ActivityIntelligent extends BaseTitleFragmentActivity implements
		View.OnClickListener {

	public static final String TYPE_DEAILS = "type_deails";

	public static final String TYPE_LIST = "type_list";

	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the activity is started without newIntent; neither branch in initView then
		// matches.
		type = getIntent().getStringExtra("type");
		initView();
	};

	public static Intent newIntent(String type) {
		// Built on the application instance, so callers need no Context; the "type" key is the one
		// onCreate reads back.
		Intent i = new Intent(VallaLixApplication.getInstance(),
				ActivityIntelligent.class);
		i.putExtra("type", type);
		return i;
	}

	private void initView() {
		setContentView(R.layout.activity_studio_index);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (TYPE_LIST.equals(type)) {
			setCommonTitle("历史列表");
			// Writes false under "showDownload" in the application-wide values before the list
			// fragment is created.
			VallaLixApplication.putValue("showDownload", false);
			ft.add(R.id.fragment_container, FragmentIntelligentList.newInstance("studio", "recipe_scheme", "", false), "FragmentIntelligentList");
		} else if (TYPE_DEAILS.equals(type)) {
			setCommonTitle("治疗计划详情");
			ft.add(R.id.fragment_container, new FragmentIntelligentShow(), "FragmentIntelligentShow");
		}
		// Committed in every case, even when no fragment was added.
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, ActivityIntelligentCreate.class));
	}

}
