/*
 * Hosts the main screen: a ViewPager with a single FragmentHealthMain page, two clickable tab
 * areas kept in step with radio buttons, and a title-bar settings button that opens
 * ActivityMyDevices. On creation it reaches into the Bluetooth device service and asks it to
 * enumerate ports, and finish() closes that utility. Broadcasts registered in setupActions either
 * return the pager to page 0 or, on a logout for this app group, open LoginActivity and kill the
 * process.
 */
package com.vallalix.ujk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.ui.activity.LoginActivity;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.solrovo.DeviceBLE.DeviceService;
import com.vallalix.ujk.core.Actions;
import com.vallalix.ujk.preference.GlobalEnum;
import com.vallalix.ujk.ui.fragment.FragmentHealthMain;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class ActivityMain extends BaseTitleFragmentActivity implements ViewPager.OnPageChangeListener {

	@InjectView(R.id.rg_home_tab)
	private RadioGroup mRadioGroup;


    @InjectView(R.id.div_tab_homepage)
    private LinearLayout div_tab_homepage;

    @InjectView(R.id.div_tab_mine)
    private LinearLayout div_tab_mine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		VallaLixApplication.getInstance().getDeviceService().bleUtil.mBtAdapter.isEnabled();
		
		setContentView(R.layout.activity_health_main);
		initView();
        initEvent();
        likeRadioChecked(0,div_tab_homepage);
        likeRadioChecked(1,div_tab_mine);

		setCommonTitle("我的智康");
        ImageView imageView = new ImageView(this);
        // The height is 40dp converted to pixels, for example 80px at density 2.0.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(getApplicationContext(), 40));
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundResource(R.drawable.bg_common_title_bar_btn);
        imageView.setImageResource(R.mipmap.ic_setup);
        setRightLayout(imageView);
        // Opens the device list from the title bar, building the intent from the application
        // context.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplication(), ActivityMyDevices.class);
                startActivity(intent);
            }
        });
        DeviceService service = VallaLixApplication.getInstance().getDeviceService();
        service.bleUtil.enumAllPorts();
	}

	private void initView() {
		List fragmentList = new ArrayList();
		fragmentList.add(new FragmentHealthMain());
        initViewPage(fragmentList, R.id.viewpager, null);
	}


	private void initEvent() {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Keeps the radio buttons in step with the pager whenever this listener receives a page
	 * change.
	 */
	@Override
	public void onPageSelected(int position) {
		setTabSelected(position);
	}


    /**
     * Reads back getCurrentItem rather than using index, so the checked radio button matches
     * whatever page the pager actually settled on.
     */
    private void likeRadioChecked(final int index,View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mViewPager.setCurrentItem(index);
                setTabSelected(mViewPager.getCurrentItem());
            }
        });
    }

    /**
     * Clears both buttons first, so exactly one stays checked for index 0 or 1; any other index
     * leaves both unchecked.
     */
    private void setTabSelected(int index) {
        ((RadioButton)mRadioGroup.findViewById(R.id.rb_tab_homepage)).setChecked(false);
        ((RadioButton)mRadioGroup.findViewById(R.id.rb_tab_mine)).setChecked(false);

        if (index == 0) {
            ((RadioButton)mRadioGroup.findViewById(R.id.rb_tab_homepage)).setChecked(true);
        } else if (index == 1){
            ((RadioButton)mRadioGroup.findViewById(R.id.rb_tab_mine)).setChecked(true);
        }

    }

    /**
     * Registers the two broadcast actions handled in handleBroadcast, on top of those the parent
     * adds.
     */
    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        
       actions.add("action_logout");
       actions.add(Actions.ActionEnum.GETBACK_FIRST.name());
    }

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		  if (intent.getAction().equals("action_logout")) {
	            // Acts only when the app_group extra equals this app's group name; logouts for
	            // other groups are ignored.
	            if (intent.getStringExtra("app_group").equals(GlobalEnum.app_group_name.getName())) {
	                Intent regIntent = new Intent(this, LoginActivity.class);
	                regIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                startActivity(regIntent);
	                // finish() runs before the process is killed, so the overridden finish closes
	                // the Bluetooth utility first.
	                finish();
	                android.os.Process.killProcess(android.os.Process.myPid());
	            }
	        } else if (intent.getAction().equals(Actions.ActionEnum.GETBACK_FIRST.name())) {
	            mViewPager.setCurrentItem(0);

	        }
	}

	private long mExitTime;


	@Override
	public void finish() {
		// Closes the Bluetooth utility before the normal finish, so every finish path, including
		// logout, releases it.
		DeviceService.getInstand().bleUtil.closeACSUtility();
		super.finish();
	}

}
