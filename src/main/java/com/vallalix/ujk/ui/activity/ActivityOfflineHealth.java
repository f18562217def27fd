/*
 * Runs the offline health screen, which works without a signed-in user. It shows a pager of fixed
 * treatment programs, plays a first-run splash overlay, and offers a find-devices button. That
 * button turns Bluetooth on when needed and opens the device finder unless a device is already
 * connected. The screen registers itself with DeviceService in onResume, so portClose can switch
 * the views back to the disconnected state. The chosen pager page is saved to GlobalInfoHelper on
 * every page change and restored on resume. finish closes the BLE port if one is connected and
 * removes a stored tab key.
 */
package com.vallalix.ujk.ui.activity;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.evnofen.parentcyTransport.ACSUtility;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.preference.GlobalInfoHelper;
import com.solrovo.DeviceBLE.DeviceIO;
import com.solrovo.DeviceBLE.DeviceService;
import com.vallalix.ujk.core.UserManager;
import com.vallalix.ujk.entity.BTSResponseModule;
import com.vallalix.ujk.ui.fragment.FragmentTreatmentProcList;

import java.util.LinkedHashMap;

/**
 * Receives DeviceIO callbacks from DeviceService once registered; only portClose does anything.
 */
public class ActivityOfflineHealth extends BaseTitleFragmentActivity implements DeviceIO {


    /**
     * Insertion order matters: onResume walks keySet with a running index and expects it to match
     * the pager position of each fragment.
     */
    private LinkedHashMap<String, Fragment> fragmentmap;
    private PagerSlidingTabStrip tabStrip;
    /**
     * lLayout_conn_state is shown while a device is connected and llayout_device_noconn while none
     * is; onResume and portClose switch between them.
     */
    private View ll_find_devers, lLayout_conn_state,llayout_device_noconn;
    private View rlayout_init;
    private ImageView button3;
    /**
     * Assigned from button3's background in initSplash and used later by the delayed fade
     * callback, so it must be set before that runnable fires.
     */
    AnimationDrawable frameAnimation;// 第一次启动一些动画
    private PagerSlidingTabStrip tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the base screen's login check, which leaves an offline session alone.
        VallaLixApplication.putValue("appOffline", true);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        initView();
        // Offline mode runs with no user info. The application-wide "appOffline" flag set above
        // stays set after this screen closes, because finish does not reset it.
        UserManager.setUserInfo(null);

        findViewById(R.id.common_title_bar_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Set by enableBle during initView. The find-devices click treats null as having no adapter
     * and goes straight to the device finder.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * BluetoothManager exists from API 18, and the annotation declares that level to lint.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void enableBle() {
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

    }

    private void initView() {
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_offline_list);
        lLayout_conn_state = findViewById(R.id.lLayout_conn_state);
        ll_find_devers = findViewById(R.id.ll_find_devers);
        llayout_device_noconn=findViewById(R.id.llayout_device_noconn);
        rlayout_init = findViewById(R.id.rlayout_init);
        button3 = (ImageView) findViewById(R.id.button3);

        fragmentmap = new LinkedHashMap<String, Fragment>();
        // Only one page is added, keyed by its tab title.
        fragmentmap.put("治疗程序", FragmentTreatmentProcList.NewInstance("type_fixed", false, true, "0"));
        // mViewPager is used immediately afterwards, so the base class's initViewPage must have
        // assigned it by this point.
        initViewPage(fragmentmap, R.id.viewpager, null);
        mViewPager.setOffscreenPageLimit(1);

        // There are three paths. If Bluetooth exists but is off, it is enabled and a loading view
        // is shown, then the finder opens after a delay. If Bluetooth is already on, or there is
        // no adapter, the finder opens at once. In every path nothing opens while DeviceService
        // reports a connection.
        ll_find_devers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        mBluetoothAdapter.enable();
                        showLoading("打开蓝牙中...");
                        // The total wait is 1000 * 2 + 500 = 2500 ms, and the 1000 ms ticks do
                        // nothing. Only onFinish acts, after the adapter has had time to switch
                        // on.
                        new CountDownTimer(1000 * 2 + 500, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                hiddenLoading();
                                // The connection is checked again after the delay, because a
                                // device may have connected during the wait.
                                if (!DeviceService.getInstand().getConnState()) {
                                    Intent intent = new Intent(getApplicationContext(),
                                            ActivityFindDevices.class);
                                    // Marks the device finder as launched from offline mode.
                                    intent.putExtra("offline", true);
                                    startActivity(intent);
                                }

                            }
                        }.start();
                    } else {
                        if (!DeviceService.getInstand().getConnState()) {
                            Intent intent = new Intent(getApplicationContext(),
                                    ActivityFindDevices.class);
                            intent.putExtra("offline", true);
                            startActivity(intent);
                        }
                    }
                } else {
                    if (!DeviceService.getInstand().getConnState()) {
                        Intent intent = new Intent(getApplicationContext(), ActivityFindDevices.class);
                        intent.putExtra("offline", true);
                        startActivity(intent);
                    }
                }

            }
        });
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(mViewPager);
        tabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.common_large));
        // The strip is bound to the pager but hidden, so the single page shows without tabs.
        tabs.setVisibility(View.GONE);
        //新手引导页
        initSplash();
        // Runs after the click listener is attached, but before any click can be dispatched, so
        // the listener sees the adapter once the user can tap.
        enableBle();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Persists the page so onResume can return to it.
                GlobalInfoHelper.getInstance().setOffliineSelectTag(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This only switches to the connected view. The switch back to the disconnected view
        // happens in portClose.
        if (DeviceService.getInstand().getConnState()) {
            lLayout_conn_state.setVisibility(View.VISIBLE);
            llayout_device_noconn.setVisibility(View.GONE);
        }
        // Registers this screen as the DeviceIO listener, so callbacks such as portClose reach it.
        DeviceService.getInstand().registerService(this);

        int selectTag = GlobalInfoHelper.getInstance().getOffliineSelectTag();
        // Restores the page saved by the page-change listener.
        mViewPager.setCurrentItem(selectTag);
        int index = 0;
        for (String key : fragmentmap.keySet()) {
            if (index == selectTag) {
                BaseListFragment baseListFragment = (BaseListFragment) fragmentmap.get(key);
                break;
            }
            index++;
        }
    }

    /**
     * 初始化splash效果
     */
    @SuppressWarnings("deprecation")
    private void initSplash() {

        // Uses the in-memory application map, so the splash plays again after the process
        // restarts. A missing key, or the Boolean.FALSE instance, plays the splash. Any other
        // value, including null, hides the overlay at once.
        if (VallaLixApplication.getInstance().dataMap.containsKey("isInit1")) {
            Boolean isInit = (Boolean) VallaLixApplication.getInstance().dataMap.get("isInit1");
            if (Boolean.FALSE != isInit) {
                rlayout_init.setVisibility(View.GONE);
            } else {
                VallaLixApplication.getInstance().dataMap.put("isInit1", true);
                // The cast requires button3's background in the layout to be an AnimationDrawable.
                frameAnimation = (AnimationDrawable) button3.getBackground();
                frameAnimation.start();

                // The frame animation plays for 3000 ms, then the overlay fades from alpha 1.0 to
                // 0.1 over 500 ms. It is gone about 3.5 s after creation.
                button3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.1f);
                        animation.setDuration(500);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation anim) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation anim) {

                            }

                            @Override
                            public void onAnimationEnd(Animation anim) {
                                // The fade does not keep its final alpha, so the overlay is hidden
                                // explicitly. The background is then cleared so the stopped frames
                                // are no longer held.
                                rlayout_init.setVisibility(View.GONE);
                                frameAnimation.stop();
                                frameAnimation.setVisible(false, false);
                                button3.setBackground(null);
                            }
                        });
                        rlayout_init.startAnimation(animation);
                    }
                }, 3000);
            }
        } else {
            // This branch is the same as the Boolean.FALSE branch above: mark the splash as seen,
            // then play it and fade it out.
            VallaLixApplication.getInstance().dataMap.put("isInit1", true);
            frameAnimation = (AnimationDrawable) button3.getBackground();
            frameAnimation.start();

            button3.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.1f);
                    animation.setDuration(500);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation anim) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation anim) {

                        }

                        @Override
                        public void onAnimationEnd(Animation anim) {
                            rlayout_init.setVisibility(View.GONE);
                            frameAnimation.stop();
                            frameAnimation.setVisible(false, false);
                            button3.setBackground(null);
                        }
                    });
                    rlayout_init.startAnimation(animation);
                }
            }, 3000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Makes the same registerService(this) call as onResume.
        DeviceService.getInstand().registerService(this);
    }

    @Override
    public void finish() {
        super.finish();
        if (DeviceService.getInstand().getConnState()) {
            DeviceService.getInstand().bleUtil.closePort();
        }
        GlobalInfoHelper.getInstance().delKey("procotol_djz_tab");
    }

    @Override
    public void foundPort(ACSUtility.blePort port) {

    }

    @Override
    public void onContentChanged() {

    }

    @Override
    public void protOpend(ACSUtility.blePort port, String protname, Boolean initDevice) {

    }

    @Override
    public void portClose(ACSUtility.blePort port) {
        // This is the reverse of the connected switch in onResume.
        lLayout_conn_state.setVisibility(View.GONE);
        llayout_device_noconn.setVisibility(View.VISIBLE);
    }

    @Override
    public void doHeartbeating(ACSUtility.blePort port, byte[] data, BTSResponseModule module) {

    }

    @Override
    public void searchingPort(BluetoothDevice device) {

    }


}
