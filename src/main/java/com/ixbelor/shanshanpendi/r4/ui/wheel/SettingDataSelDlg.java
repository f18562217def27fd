/*
 * A dialog that lets the user pick one profile value (age, height, walking or running stride, sex,
 * or weight) from one or two scroll wheels or two choice rows, and leaves the pick in public
 * fields for the caller. onCreate builds the value lists and finds the views, so a caller must
 * show the dialog before calling one setter. That setter records a type code in mnType, shows the
 * matching widgets and moves the wheel to a starting index. While the user scrolls, onChanged
 * rewrites the label from the list item at the current index. onClick copies the result into
 * mStrRet or dataindex and dismisses, or cancels on a background tap.
 */
package com.ixbelor.shanshanpendi.r4.ui.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.r4.ui.wheel.adapter.ArrayWheelAdapter;
import com.ixbelor.shanshanpendi.r4.ui.wheel.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

public class SettingDataSelDlg extends Dialog implements View.OnClickListener,
		OnWheelChangedListener {
	/**
	 * Index-to-value mapping of the lists filled in initView: list_age holds "1".."120" (index
	 * age-1), list_high "51".."250" (index height-51), list_stride "0".."300" (index equals
	 * value), list_body_jing "6".."500" (index kg-6), list_body_liang "0".."9".
	 */
	private List<String> list_age = new ArrayList<String>();
	private List<String> list_high = new ArrayList<String>();
	private List<String> list_body_jing = new ArrayList<String>();
	private List<String> list_body_liang = new ArrayList<String>();
	private List<String> list_stride = new ArrayList<String>();

	/**
	 * These fields, like the flags and views below, belong to each instance, so a dialog created
	 * later does not replace the context, the wheels or the flags of an earlier one.
	 */
	private Context context;
	private WheelView mian_wheel_view;
	private WheelView mian_wheel_view2;
	/**
	 * Set to true only around programmatic setCurrentItem calls, so that onChanged ignores the
	 * changes the setters make themselves.
	 */
	private boolean isLoading = false;
	/**
	 * Each wheel setter sets exactly one of these three flags, and onChanged uses them to choose
	 * how to format the label; setHigh and both stride setters share wheelTwo, so mnType then
	 * tells them apart.
	 */
	private boolean wheelOne = false;
	private boolean wheelTwo = false;
	private boolean wheelThree = false;
	public RelativeLayout mian_wheel_view_all;
	private LinearLayout mian_wheel_view_linear;
	private Button mian_wheel_ok;
	public RelativeLayout rl_personal_profile_sex_select_layout;
	private RelativeLayout rl_personal_profile_man;
	private RelativeLayout rl_personal_profile_woman;
	private TextView txt_male;
	private TextView txt_female;
	private Button personal_profile_sex_ok;
	/**
	 * Result read by the caller after the dialog closes; no setter clears it, so after a cancel or
	 * an OK in sex mode it keeps its earlier value.
	 */
	public String mStrRet;
	private TextView mShowText;
	private String str_jin;
	private String str_liang;
	/**
	 * Type codes used here: 1 age, 2 height, 3 sex, 4 weight with one decimal, 6 walking stride, 7
	 * running stride, 99 whole-number weight; 5 is tested in onChanged and onClick but assigned by
	 * none of this class's setters.
	 */
	public int mnType;
	/**
	 * Wheel index captured for type 5 instead of a string result.
	 */
	public int dataindex;
	public SettingDataSelDlg(Context context) {
		super(context);
		this.context = context;
	}

	public SettingDataSelDlg(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingdatasel);
		initView();
	}

	private void initView() {
		for (int i = 0; i < 120; ++i) {
			list_age.add("" + (i + 1));
		}
		for (int i = 50; i < 250; ++i) {
			list_high.add("" + (i + 1));
		}

		for (int i = 0; i <= 300; ++i) {
			list_stride.add("" + (i));
		}
		for (int i = 5; i < 500; ++i) {
			list_body_jing.add("" + (i + 1));
		}
		for (int i = 0; i < 10; ++i) {
			list_body_liang.add("" + (i));
		}

		txt_male = (TextView)findViewById(R.id.txt_male);
		txt_female = (TextView)findViewById(R.id.txt_female);
		mian_wheel_view_all = (RelativeLayout) findViewById(R.id.mian_wheel_view_all);
		mian_wheel_view_all.setOnClickListener(this);
		mian_wheel_view_linear = (LinearLayout) findViewById(R.id.mian_wheel_view_linear);
		// This view's id matches no case in onClick, so a tap on it does nothing rather than
		// cancelling as a tap on the surrounding layout does.
		mian_wheel_view_linear.setOnClickListener(this);
		mian_wheel_view = (WheelView) findViewById(R.id.mian_wheel_view);
		mian_wheel_view.addChangingListener(this);
		mian_wheel_view.destroyDrawingCache();
		mian_wheel_view2 = (WheelView) findViewById(R.id.mian_wheel_view2);
		mian_wheel_view2.addChangingListener(this);
		mian_wheel_ok = (Button) findViewById(R.id.mian_wheel_ok);
		mian_wheel_ok.setOnClickListener(this);
		rl_personal_profile_sex_select_layout = (RelativeLayout) findViewById(R.id.rl_personal_profile_sex_select_layout);
		rl_personal_profile_sex_select_layout.setOnClickListener(this);
		rl_personal_profile_man = (RelativeLayout) findViewById(R.id.rl_personal_profile_man);
		rl_personal_profile_man.setOnClickListener(this);
		rl_personal_profile_woman = (RelativeLayout) findViewById(R.id.rl_personal_profile_woman);
		rl_personal_profile_woman.setOnClickListener(this);
		mShowText = (TextView) findViewById(R.id.showtext);
	}

	/**
	 * Age maps to index age-1, e.g. age 30 selects index 29, which is "30"; unlike the other
	 * setters there is no replacement for 0.
	 */
	public void setAge(int age) {
		mnType = 1;
		rl_personal_profile_sex_select_layout.setVisibility(View.GONE);
		mian_wheel_view2.setVisibility(View.GONE);
		mian_wheel_view_all.setVisibility(View.VISIBLE);
		wheelOne = true;
		wheelTwo = false;
		wheelThree = false;
		mian_wheel_view.setViewAdapter(new ArrayWheelAdapter<String>(context,
				list_age));

		// Suppresses onChanged so the label is set once, below, from the argument.
		isLoading = true;
		mian_wheel_view.setCurrentItem((age - 1));
		isLoading = false;

		mian_wheel_view2.setVisibility(View.GONE);
		mShowText.setText(String.format("年龄（%d岁）", age));
		mian_wheel_ok.setVisibility(View.VISIBLE);
	}

	/**
	 * A walk of 0 becomes 45; because list_stride starts at "0", the value is used directly as the
	 * index.
	 */
	public void setStride_walk(int walk) {
		mnType = 6;
		rl_personal_profile_sex_select_layout.setVisibility(View.GONE);
		mian_wheel_view2.setVisibility(View.GONE);
		mian_wheel_view_all.setVisibility(View.VISIBLE);
		wheelOne = false;
		wheelTwo = true;
		wheelThree = false;
		mian_wheel_view.setViewAdapter(new ArrayWheelAdapter<String>(context,
				list_stride));

		isLoading = true;
		if (walk == 0)
			walk = 45;
		mian_wheel_view.setCurrentItem(walk + 0);
		isLoading = false;

		mian_wheel_view2.setVisibility(View.GONE);
		mShowText.setText(String.format("行走步距（%d", walk) + ") ");
		mian_wheel_ok.setVisibility(View.VISIBLE);
	}

	/**
	 * Same as the walking stride but with type 7 and a default of 90 when run is 0.
	 */
	public void setStride_run(int run) {
		mnType = 7;
		rl_personal_profile_sex_select_layout.setVisibility(View.GONE);
		mian_wheel_view2.setVisibility(View.GONE);
		mian_wheel_view_all.setVisibility(View.VISIBLE);
		wheelOne = false;
		wheelTwo = true;
		wheelThree = false;
		mian_wheel_view.setViewAdapter(new ArrayWheelAdapter<String>(context,
				list_stride));

		isLoading = true;
		if (run == 0)
			run = 90;
		mian_wheel_view.setCurrentItem(run + 0);
		isLoading = false;

		mian_wheel_view2.setVisibility(View.GONE);
		mShowText.setText(String.format("跑步步距（%d", run) + ") ");
		mian_wheel_ok.setVisibility(View.VISIBLE);
	}

	/**
	 * Only swaps the wheels for the two choice rows; tapping a row sets mStrRet directly in
	 * onClick.
	 */
	public void setSex() {
		mnType = 3;
		mian_wheel_view_all.setVisibility(View.GONE);
		rl_personal_profile_sex_select_layout.setVisibility(View.VISIBLE);
		mian_wheel_ok.setVisibility(View.VISIBLE);
	}

	/**
	 * Weight 72.4 gives first-wheel index 72-6 = 66 ("72") and second-wheel index
	 * Math.round(724.0) % 10 = 4 ("4"); 0 is replaced by 55.
	 */
	public void set_body(float len) {
		mnType = 4;
		rl_personal_profile_sex_select_layout.setVisibility(View.GONE);
		mian_wheel_view_all.setVisibility(View.VISIBLE);
		wheelOne = false;
		wheelTwo = false;
		wheelThree = true;
		mian_wheel_view2.setVisibility(View.VISIBLE);
		mian_wheel_view.setViewAdapter(new ArrayWheelAdapter<String>(context,
				list_body_jing));
		mian_wheel_view2.setViewAdapter(new ArrayWheelAdapter<String>(context,
				list_body_liang));

		isLoading = true;
		if (len == 0)
			len = 55;
		mian_wheel_view.setCurrentItem((int) len - 6);
		// second wheel holds the first decimal digit
		mian_wheel_view2.setCurrentItem(Math.round(len * 10) % 10);
		isLoading = false;

		// Reads both parts back from the wheels, because onChanged was muted during loading;
		// onClick and later label updates rely on str_jin and str_liang matching the wheels.
		int nIndex = mian_wheel_view.getCurrentItem();
		str_jin = list_body_jing.get(nIndex);
		nIndex = mian_wheel_view2.getCurrentItem();
		str_liang = list_body_liang.get(nIndex);
		mShowText.setText(String.format("体重（%s.%s", str_jin, str_liang) + ") ");
		mian_wheel_ok.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Whole-kilogram variant: values of 0 or less become 55, which maps to index 49 ("55"); only
	 * str_jin is kept, and OK returns it for type 99.
	 */
	public void set_body_integer(int len) {
		mnType = 99;
		rl_personal_profile_sex_select_layout.setVisibility(View.GONE);
		mian_wheel_view2.setVisibility(View.GONE);
		mian_wheel_view_all.setVisibility(View.VISIBLE);
		wheelOne = false;
		wheelTwo = false;
		wheelThree = true;
		mian_wheel_view.setViewAdapter(new ArrayWheelAdapter<String>(context,
				list_body_jing));

		isLoading = true;
		if (len <= 0)
			len = 55;
		mian_wheel_view.setCurrentItem((len - 6));
		isLoading = false;
		mian_wheel_view2.setVisibility(View.GONE);
		int nIndex = mian_wheel_view.getCurrentItem();
		str_jin = list_body_jing.get(nIndex);
		mShowText.setText(String.format("体重（%s", str_jin) + ") ");
		mian_wheel_ok.setVisibility(View.VISIBLE);
	}

	/**
	 * A height of 0 becomes 160, which maps to index 160-51 = 109 ("160").
	 */
	public void setHigh(int high) {
		mnType = 2;
		rl_personal_profile_sex_select_layout.setVisibility(View.GONE);
		mian_wheel_view2.setVisibility(View.GONE);
		mian_wheel_view_all.setVisibility(View.VISIBLE);
		wheelOne = false;
		wheelTwo = true;
		wheelThree = false;
		mian_wheel_view.setViewAdapter(new ArrayWheelAdapter<String>(context,
				list_high));
		isLoading = true;
		if (high == 0)
			high = 160;
		mian_wheel_view.setCurrentItem(high - 51);
		isLoading = false;

		mian_wheel_view2.setVisibility(View.GONE);
		mShowText.setText(String.format("身高（%d", high) + ") ");
		mian_wheel_ok.setVisibility(View.VISIBLE);
	}

	@Override
	public void onChanged(WheelView wheelView, int oldValue, int newValue) {
		if (isLoading) {
			return;
		}
		if (wheelView == mian_wheel_view) {
			int nIndex = mian_wheel_view.getCurrentItem();
			if (wheelOne) {
				mShowText.setText(String.format("年龄（%s岁）", "" + list_age.get(nIndex)));
			} else if (wheelTwo) {
				// Type 5 leaves the label as it was.
				if (mnType == 5) {
					
				} else if (mnType == 7) {
					mShowText.setText(String
							.format("跑步步距（%s", "" + list_stride.get(nIndex)) + ") ");
				} else if (mnType == 6) {
					mShowText.setText(String
							.format("行走步距（%s", "" + list_stride.get(nIndex)) + ") ");
				} else {
					mShowText.setText(String.format("身高（%s", "" + list_high.get(nIndex))
						+ "cm) ");
				}
			} else if (wheelThree) {
				// The label combines the new whole part with the decimal part last stored by
				// set_body or by the second wheel.
				str_jin = "" + list_body_jing.get(nIndex);
				if (mnType == 99) {
					mShowText.setText(String.format("体重（%s", str_jin) + "kg) ");
				} else {
					mShowText.setText(String.format("体重（%s", str_jin + "." + str_liang) + "kg) ");
				}
				
			}
		} else if (wheelView == mian_wheel_view2) {
			int nIndex = mian_wheel_view2.getCurrentItem();
			// The second wheel only matters in decimal-weight mode.
			if (wheelThree) {
				str_liang = list_body_liang.get(nIndex);
				mShowText.setText(String.format("体重（%s", str_jin + "."
						+ str_liang) + "kg) ");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mian_wheel_ok:
			// Type 99 returns the whole part alone; type 3 matches no case below, so OK in sex
			// mode leaves mStrRet unchanged.
			if (mnType == 99) {
				mStrRet = "" + str_jin;
			} else {
				switch (mnType) {
				case 1:
					mStrRet = "" + list_age.get(mian_wheel_view.getCurrentItem());
					break;
				case 2:
					mStrRet = "" + list_high.get(mian_wheel_view.getCurrentItem());
					break;
				case 4:
					mStrRet = str_jin + "." + str_liang;
					break;
				case 6:
					mStrRet = "" + list_stride.get(mian_wheel_view.getCurrentItem());
					break;
				case 5:
					// Type 5 stores the index rather than a string.
					dataindex = mian_wheel_view.getCurrentItem();
					break;
				case 7:
					mStrRet = "" + list_stride.get(mian_wheel_view.getCurrentItem());
					break;
				}				
			}
			dismiss();
			break;
		case R.id.mian_wheel_view_all:
		case R.id.rl_personal_profile_sex_select_layout:
			// For type 5 a background tap keeps the current index and dismisses; every other type
			// cancels, so mStrRet is not updated.
			if (mnType == 5) {
				dataindex = mian_wheel_view.getCurrentItem();
				dismiss();
			} else {
				cancel();
			}
			break;
		case R.id.rl_personal_profile_man:
			// Male is reported as "0" and female as "1".
			mStrRet = "0";
			dismiss();
			break;
		case R.id.rl_personal_profile_woman:
			mStrRet = "1";
			dismiss();
			break;
		}
	}
}
