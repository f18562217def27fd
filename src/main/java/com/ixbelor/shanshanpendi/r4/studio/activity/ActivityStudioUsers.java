/*
 * Lets the user search for and pick one user from two FragmentAttentionList pages, created with
 * "buy" and "fav" and shown in a pager kept in step with a radio group. The search action hands
 * the typed keyword to the visible page and reloads it. Any other click returns the selected user
 * to the caller as an OK result under "data" and closes the screen. The save button that triggers
 * this is shown only when the launching intent has "checked" set to true.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.r4.studio.fragment.FragmentAttentionList;
import com.ixbelor.shanshanpendi.ui.adapter.ViewPagerAdapter;
import com.ixbelor.shanshanpendi.ui.widgets.CustomViewPager;

import java.util.ArrayList;

public class ActivityStudioUsers extends BaseTitleFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private RadioGroup mRadioGroup;
	private ViewGroup layout_root_view;
	private ArrayList<Fragment> mFragments;
	private CustomViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;
	private UserInfo mSelectUser;
	private Button btn_save;
	private EditText edit_search;
	private TextView btn_sreach;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
	}

	void initView() {
		setContentView(R.layout.activity_stdio_users_list);
		mViewPager = (CustomViewPager) findViewById(R.id.viewpager);

		mRadioGroup = (RadioGroup) findViewById(R.id.rg_favorite);
		layout_root_view = (ViewGroup) this.findViewById(R.id.layout_root_view);

		// A limit of 2 keeps both pages alive, so onClick can read the selection from either page
		// at any time.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setCanScroll(true);
		mFragments = new ArrayList<>();

		//装配Fragment
		mFragments.add(FragmentAttentionList.newInstance("buy"));
		mFragments.add(FragmentAttentionList.newInstance("fav"));

		mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		mViewPagerAdapter.setFragments(mFragments);
		mViewPager.setAdapter(mViewPagerAdapter);

		edit_search = (EditText) findViewById(R.id.edit_search);
		// btn_save is looked up and wired only when the caller passes checked=true; otherwise the
		// field stays null.
		if (getIntent() != null && getIntent().getBooleanExtra("checked", false)) {
			btn_save = (Button) findViewById(R.id.btn_save);
			btn_save.setVisibility(View.VISIBLE);
			btn_save.setOnClickListener(this);
		}
		btn_sreach = (TextView) findViewById(R.id.btn_sreach);
		btn_sreach.setOnClickListener(this);
	}

	void initEvent() {
		mViewPager.setOnPageChangeListener(this);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// rad_type_data2 maps to page 0 and rad_type_data3 to page 1; other ids are
				// ignored.
				if (checkedId == R.id.rad_type_data2) {
					mViewPager.setCurrentItem(0);
				} else if (checkedId == R.id.rad_type_data3) {
					mViewPager.setCurrentItem(1);
				}

			}
		});
	}

	/**
	 * Maps a page index to the radio group's child at that index, so page order and child order
	 * must match. Checking the child fires the checked-change listener, which selects the same
	 * page again.
	 */
	private void setTabSelected(int position) {
		RadioButton button = (RadioButton) mRadioGroup.getChildAt(position);
		mRadioGroup.check(button.getId());
	}

	/**
	 * 创建隐藏的确定按钮
	 */
	private Button createView() {
		// Full width, hidden and wired to this activity, so a click on it would take the result
		// branch of onClick.
		Button newbutton = new Button(this);
		ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		newbutton.setLayoutParams(lp1);
		newbutton.setVisibility(View.GONE);
		newbutton.setTextColor(this.getResources().getColor(R.color.white));
		newbutton.setBackgroundResource(R.drawable.selector_button_bg);
		newbutton.setText(" 确   定 ");
		newbutton.setOnClickListener(this);
		return newbutton;
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		setTabSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	private void submit() {
		// validate
		String search_info = edit_search.getText().toString().trim();
		// Only the empty check uses the trimmed text; the fragment below receives the text as
		// typed.
		if (TextUtils.isEmpty(search_info)) {
			Toast.makeText(this, "输入呢称 / 手机号 搜索 ", Toast.LENGTH_SHORT).show();
			return;
		}

		// Targets whichever page is visible, so a search on the second tab reloads only that list.
		FragmentAttentionList fragment = ((FragmentAttentionList) mFragments.get(mViewPager.getCurrentItem()));
		fragment.setKeyWord(edit_search.getText().toString());
		fragment.reLoadData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_sreach) {
			submit();
		} else {
			// Page 0's selection wins and page 1 is asked only when page 0 has none; a null result
			// is still returned as RESULT_OK.
			mSelectUser = ((FragmentAttentionList) mFragments.get(0)).getSelecctUser();
			if (mSelectUser == null) {
				mSelectUser = ((FragmentAttentionList) mFragments.get(1)).getSelecctUser();
			}
			Intent intent = new Intent();
			intent.putExtra("data", mSelectUser);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
