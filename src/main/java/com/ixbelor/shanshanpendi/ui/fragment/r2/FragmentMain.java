/*
 * Builds the app's home screen and fills it from one combined server request. onViewCreated binds
 * the views, starts a single-thread banner rotation loop and queues FragmentMain_getMainData.
 * handleBackgroundMessage runs the network and database calls, then hands results to
 * handleUiMessage through sendUiMessage or mUiHandler.post. handleUiMessage fills the banner
 * pager, the notice ticker, the lecture grid, the popup advert dialog and a stored setting, while
 * the studio list and body-fat panel are posted directly. The region picker and QR scanner come
 * back through onActivityResult; the chosen region codes feed later studio queries, and
 * module_fat_isopen decides whether body-fat data is ever loaded.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.core.BroadMessage;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.base.Database;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.db.table.UserAd;
import com.ixbelor.shanshanpendi.entity.AdvertEntity;
import com.ixbelor.shanshanpendi.entity.AutoModule;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.entity.Notices;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.entity.SplashEntity;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.entity.r4.MainDataModule;
import com.ixbelor.shanshanpendi.entity.r4.Slimming;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.r4.TaskGetMainData;
import com.ixbelor.shanshanpendi.r4.fatsaid.activity.ActivityFatSaid;
import com.ixbelor.shanshanpendi.ui.activity.ActivityArea;
import com.ixbelor.shanshanpendi.ui.activity.CourseDetailReplayActivity;
import com.ixbelor.shanshanpendi.ui.activity.LoginActivity;
import com.ixbelor.shanshanpendi.ui.activity.SearchStudioActivity;
import com.ixbelor.shanshanpendi.ui.activity.ShowNoticesActivity;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityStudioInfo;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityZbarShow;
import com.ixbelor.shanshanpendi.ui.activity.r2.SreachActivity;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityCourseRepeatList;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivitySearchMedical;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityStudioMedicalList;
import com.ixbelor.shanshanpendi.ui.adapter.ViewPagerAdapter;
import com.ixbelor.shanshanpendi.ui.widgets.CustomViewPager;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.GeneralUtil;
import com.ixbelor.shanshanpendi.view.BaseAutoScrollUpTextView;
import com.ixbelor.shanshanpendi.view.MainScrollUpAdvertisementView;
import com.ixbelor.shanshanpendi.view.MyScrollView;
import com.vallalix.ujk.protocol.BodyFatTask;
import com.uuch.adlibrary.AdManager;
import com.uuch.adlibrary.bean.AdInfo;
import com.uuch.adlibrary.transformer.DepthPageTransformer;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;
import com.yuntongxun.ecdemo.common.utils.ECNotificationManager;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.PersonInfo;
import com.zbar.client.CaptureActivity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and the generated studio items, as the banner's
 * page listener for the indicator dots, and as a scroll listener whose onScroll fades the search
 * bar; the OnMessageChange callback does nothing.
 */
public class FragmentMain extends BaseWorkerFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, OnMessageChange, MyScrollView.OnScrollListener {


    /**
     * Placeholder image shown instead of the banner pager when the response carries no banner
     * adverts.
     */
    ImageView img_main_ad;
    /**
     * Holds one dot ImageView per banner page, added only when there are two or more pages;
     * onPageSelected finds a page's dot by its child index.
     */
    LinearLayout div_ad_port;
    FrameLayout div_message_list;//扫码入口
    ImageView img_message;
    MyScrollView scrollView;//首页滑动布局
    LinearLayout search_img;//搜索模块
    TextView edit_search;//搜索框
    LinearLayout div_courselive_more;//课程列表更多按钮
    LinearLayout ll_region;//地区按钮
    LinearLayout ll_home_host;//工作室列表
    TextView tv_area;//顶部城市区域名称

    private GridView gv_index_lecture_list;//课程内容列表
    CustomViewPager mViewPager;
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Request codes that tell onActivityResult whether a result came from the QR scanner or from
     * the area picker.
     */
    private static final int request_zbar_capture = 0x1f;
    private static final int CODE_CHANGE_AREA = 0x21;

    private View layout_tizhichen;
    /**
     * Created once in onViewCreated around dataSource; the lecture-list UI message later gives it
     * the server's list.
     */
    private LectureGridViewAdapter lectureGridViewAdapter;
    private TextView tv_index_last_fat_date;
    private TextView tv_index_weight_offset;
    private TextView tv_index_than_last_time;
    private ImageView iv_state_level;
    private TextView tv_weight_value;
    private TextView tv_bmi_value;
    private TextView tv_body_fat_rate_value;
    /**
     * The grid's item click listener reads this field, so it must be the same list last given to
     * lectureGridViewAdapter; the lecture-list message replaces both together.
     */
    private List<CourseInfo> dataSource = new ArrayList<>();

    private String countryCode = "86";
    private String countryName = "中国";
    /**
     * Province and city codes stay null until the area picker returns, so the first studio query
     * sends null cityid and provinceid.
     */
    private String provinceCode = null;
    private String provinceName = null;
    private String cityCode = null;
    private String cityName = null;

    /**
     * Overwritten on each pass of initNotice's loop, so afterwards it holds the last notice of the
     * list.
     */
    Notices notices;
    /**
     * True while the banner should auto-advance. It is set by initAdlist, setUserVisibleHint and
     * onResume, and cleared in onPause.
     */
    boolean isRuning = false;
    /**
     * Written by the main-data handler and read by FragmentMain_load_auto; until the first
     * response arrives it is null, and body-fat loading is skipped.
     */
    String module_fat_isopen;//体脂模块是否开启，Y 开启
    /**
     * Kept so onDestroyView can stop the banner loop started by the onViewCreated call that
     * created it.
     */
    private ExecutorService mAdExecutor;

    /**
     * Calls super first so the base actions stay registered, then adds the kick-off action that
     * handleBroadcast reacts to.
     */
    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
        actions.add("com.yuntongxun.Intent_ACTION_KICK_OFF");
    }

    /**
     * Restarts the ECDevice SDK with a forced login only when there is no connect state yet or the
     * last attempt failed; connecting or connected states are left alone.
     */
    private void reTryConnect() {

        ECDevice.ECConnectState state = SDKCoreHelper.getConnectState();

        if (state == null || state == ECDevice.ECConnectState.CONNECT_FAILED) {
            SDKCoreHelper.init(VallaLixApplication.getInstance(), ECInitParams.LoginMode.FORCE_LOGIN);
        }

    }


    /**
     * Looked up from the activity's view tree each time initNotice runs, not from this fragment's
     * root view.
     */
    private MainScrollUpAdvertisementView mMainScrollUpAdvertisementView;
    /**
     * One FragmentAd per banner advert; stays null until a non-empty banner list arrives, which
     * keeps onResume from turning rotation on.
     */
    private ArrayList<Fragment> mFragments;
    /**
     * Ticker items, cleared and rebuilt on every notice update so reloads do not append
     * duplicates.
     */
    private ArrayList<AutoModule> mDataList = new ArrayList<>();

    /**
     * Shows the banner adverts in the pager when the list is non-empty, or shows img_main_ad when
     * it is null or empty, leaving isRuning as it was. Each advert becomes a FragmentAd that also
     * gets the notice list, and the pager height is fixed at 7/16 of the screen width. Two or more
     * adverts also get indicator dots, the first marked selected. Setting isRuning to true at the
     * end lets the rotation loop begin turning pages.
     */
    private void initAdlist(final List<AdvertEntity> list, final List<Notices> noticeList) {


        if (list != null && list.size() > 0) {
            img_main_ad.setVisibility(View.GONE);
            // Keeps every page alive off screen so wrapping from the last page to the first does
            // not rebuild them; three adverts give a limit of six.
            mViewPager.setOffscreenPageLimit(list.size() * 2);
            mViewPager.setCanScroll(true);
            mViewPager.setOnPageChangeListener(this);

            mFragments = new ArrayList<>();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            // Integer arithmetic: a 1080-pixel-wide screen gives 1080 * 7 / 16 = 472 pixels of
            // height.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenWidth * 7 / 16);
            mViewPager.setLayoutParams(layoutParams);


            // Clears the dots from an earlier load so a repeated main-data response does not stack
            // a second row.
            div_ad_port.removeAllViews();


            for (int i = 0; i < list.size(); i++) {
                mFragments.add(FragmentAd.newInstance(list.get(i), noticeList));
                // A single advert gets no dot, so div_ad_port stays empty in that case.
                if (list.size() >= 2) {
                    ImageView imgItemview = new ImageView(getActivity());
                    imgItemview.setImageResource(i == 0 ? R.mipmap.ic_p_selected : R.mipmap.ic_p);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(3, 0, 3, 0);
                    imgItemview.setLayoutParams(params);
                    imgItemview.setTag(i);
                    div_ad_port.addView(imgItemview);
                }


            }
            // Uses the activity's fragment manager, so the FragmentAd pages are added at activity
            // level rather than as children of this fragment.
            mViewPagerAdapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
            mViewPagerAdapter.setFragments(mFragments);
            mViewPager.setAdapter(mViewPagerAdapter);
            // The loop in onViewCreated checks this flag before each 5-second wait.
            isRuning = true;
        } else {
            // Without adverts the pager keeps its layout size and adapter, and the placeholder
            // image is shown as well.
            img_main_ad.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Turns each notice title into an AutoModule for the scrolling ticker and starts it. Its only
     * caller passes a non-null list, as noticeList is read before any null check. When the list is
     * empty the ticker view is hidden and the notification container keeps its current visibility.
     */
    private void initNotice(final List<Notices> noticeList) {
        mDataList.clear();
        for (int i = 0; i < noticeList.size(); i++) {
            notices = noticeList.get(i);
            AutoModule autoModule = new AutoModule();
            autoModule.info = notices.getTitle();
            mDataList.add(autoModule);
        }


        // A non-empty list makes the notification container visible; the scrolling view then
        // shows the notices (or is hidden when there are none).
        if (noticeList != null && noticeList.size() > 0) {
            // Found through the activity, so the container must be in the activity's current
            // layout when this runs.
            getActivity().findViewById(R.id.ll_liner_notification).setVisibility(View.VISIBLE);

        }
        mMainScrollUpAdvertisementView = (MainScrollUpAdvertisementView) getActivity().findViewById(R.id.lv_auto);

        // mDataList is never null here; the size check alone decides whether the ticker is hidden.
        if (mDataList == null || mDataList.size() == 0) {
            mMainScrollUpAdvertisementView.setVisibility(View.GONE);
        } else {
            mMainScrollUpAdvertisementView.setData(mDataList);
            mMainScrollUpAdvertisementView.setTextSize(14);
            mMainScrollUpAdvertisementView.setOnItemClickListener(new BaseAutoScrollUpTextView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The ticker's position can run past the list length as it cycles, so it is
                    // wrapped; position 7 with 3 notices opens notice 1.
                    Notices notices_cur = noticeList.get(position % noticeList.size());
                    startActivity(ShowNoticesActivity.newIntent(notices_cur, notices_cur.getNoticeid()));
                }
            });

            // Stopping before setting the timer and starting again means a reload restarts the
            // cycle at 3.5 seconds between items rather than starting a second one.
            mMainScrollUpAdvertisementView.stop();
            mMainScrollUpAdvertisementView.setTimer(3500);
            mMainScrollUpAdvertisementView.start();
        }
    }

    /**
     * Reacts only to the kick-off action registered in setupActions; other actions go to the base
     * class alone.
     */
    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);

        if ("com.yuntongxun.Intent_ACTION_KICK_OFF".equals(intent.getAction())) {

            String kickoffText = intent.getStringExtra("kickoffText");
            // The dialog is built on the application's current activity, which may be a different
            // screen than the one holding this fragment, and it cannot be dismissed without
            // pressing confirm.
            ECAlertDialog buildAlert = ECAlertDialog.buildAlert(VallaLixApplication.getInstance().currentActivity, kickoffText, getString(R.string.dialog_btn_confim), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirm tears down in this order: clear the SDK notification, shut the SDK
                    // down, open LoginActivity with CLEAR_TOP, finish this activity, then end the
                    // process.
                    ECNotificationManager.getInstance().forceCancelNotification();
                    ECDevice.unInitial();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                    // Ending the process right after startActivity means the login screen opens in
                    // a fresh process.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            buildAlert.setTitle("异地登陆");
            buildAlert.setCanceledOnTouchOutside(false);
            buildAlert.setCancelable(false);
            buildAlert.show();
        }
    }

    /**
     * Resumes banner rotation and queues reconnect, IM login and body-fat refresh work for the
     * background side.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Rotation resumes only when the fragment is visible to the user and the banner has been
        // built; before the first banner load mFragments is null and the loop stays idle.
        isRuning = getUserVisibleHint() && mFragments != null;
        try {
            // The three messages are handled in the order sent: reconnect check, IM login only for
            // a logged-in user, then the body-fat reload, which does nothing until
            // module_fat_isopen is "Y".
            sendEmptyBackgroundMessage(R.id.StudioFragment_reTryConnect);
            if (UserManager.checkLogin()) {
                sendEmptyBackgroundMessage(R.id.MSG_BACK_LOGIN_YUN_TONG_XUN);
            }
            sendEmptyBackgroundMessage(R.id.FragmentMain_load_auto);
        } catch (Exception e) {
        }


    }

    /**
     * Binds views and listeners, starts the banner rotation thread, and only then calls super and
     * asks the background side for the main data behind a progress dialog. The progress dialog is
     * dismissed when FragmentMain_getMainData reaches the UI, or directly if the request returns
     * no data.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {


        img_main_ad = (ImageView) rootView.findViewById(R.id.img_main_ad);
        mViewPager = (CustomViewPager) rootView.findViewById(R.id.vp_fragment_main);
        div_ad_port = (LinearLayout) rootView.findViewById(R.id.div_ad_port);
        img_message = (ImageView) rootView.findViewById(R.id.img_message);
        div_message_list = (FrameLayout) rootView.findViewById(R.id.div_message_list);

        scrollView = (MyScrollView) rootView.findViewById(R.id.scrollView2);
        search_img = (LinearLayout) rootView.findViewById(R.id.search_img);
        // Raised above its siblings so the search bar stays drawn over the content scrolling
        // beneath it.
        search_img.bringToFront();
        edit_search = (TextView) rootView.findViewById(R.id.edit_search);
        div_courselive_more = (LinearLayout) rootView.findViewById(R.id.div_courselive_more);
        ll_region = (LinearLayout) rootView.findViewById(R.id.ll_region);
        tv_area = (TextView) rootView.findViewById(R.id.tv_area);
        ll_home_host = (LinearLayout) rootView.findViewById(R.id.ll_home_host);

        div_message_list.setOnClickListener(this);
        div_courselive_more.setOnClickListener(this);
        ll_region.setOnClickListener(this);


        ib_index_service_entrance = (ImageButton) rootView.findViewById(R.id.ib_index_service_entrance);
        ib_index_studio_entrance = (ImageButton) rootView.findViewById(R.id.ib_index_studio_entrance);
        ib_index_service_entrance.setOnClickListener(this);
        ib_index_studio_entrance.setOnClickListener(this);
        gv_index_lecture_list = (GridView) rootView.findViewById(R.id.gv_index_lecture_list);
        // The adapter gets the application's current activity as context rather than
        // getActivity().
        lectureGridViewAdapter = new LectureGridViewAdapter(VallaLixApplication.getInstance().currentActivity, dataSource);
        gv_index_lecture_list.setAdapter(lectureGridViewAdapter);
        gv_index_lecture_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The CourseInfo at the clicked position goes to the replay screen under the extra
                // "info".
                Intent intent = new Intent(getActivity(), CourseDetailReplayActivity.class);
                intent.putExtra("info", dataSource.get(position));
                startActivity(intent);

            }
        });


        layout_tizhichen = rootView.findViewById(R.id.layout_tizhichen);
        layout_tizhichen.setOnClickListener(this);
        tv_index_last_fat_date = (TextView) rootView.findViewById(R.id.tv_index_last_fat_date);
        tv_index_weight_offset = (TextView) rootView.findViewById(R.id.tv_index_weight_offset);
        tv_index_than_last_time = (TextView) rootView.findViewById(R.id.tv_index_than_last_time);
        tv_weight_value = (TextView) rootView.findViewById(R.id.tv_index_weight_value);
        tv_bmi_value = (TextView) rootView.findViewById(R.id.tv_index_bmi_value);
        tv_body_fat_rate_value = (TextView) rootView.findViewById(R.id.tv_index_body_fat_rate_value);
        iv_state_level = (ImageView) rootView.findViewById(R.id.iv_state_level);


        // The search bar container and the search box inside it both open the same search screen.
        rootView.findViewById(R.id.search_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SreachActivity.class);
                startActivity(intent);
            }
        });
        edit_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SreachActivity.class);
                startActivity(intent);
            }
        });

        // 广告轮播：可见时每 5 秒翻页，不可见时每 3 秒检查一次
        final ExecutorService adExecutor = Executors.newFixedThreadPool(1);
        // A new executor is made on each onViewCreated; keeping it in the field lets onDestroyView
        // shut down the one tied to this view.
        mAdExecutor = adExecutor;
        adExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // shutdownNow in onDestroyView interrupts the sleeping thread; the
                    // InterruptedException is caught by the outer try, so the loop ends instead of
                    // running on.
                    while (!adExecutor.isShutdown()) {
                        try {
                            while (isRuning) {
                                Thread.sleep(5000);
                                // Page changes must happen on the UI thread, so each 5-second tick
                                // is posted to mUiHandler rather than touching the pager from the
                                // loop thread.
                                mUiHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // Wraps to the first page after the last: with 3
                                                            // pages, item 2 goes back to 0. If mFragments is
                                                            // still null the catch absorbs the error and the
                                                            // tick is skipped.
                                                            if (mViewPager.getCurrentItem() == mFragments.size() - 1) {
                                                                mViewPager.setCurrentItem(0);
                                                            } else {
                                                                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                                                            }
                                                        } catch (Exception e) {
                                                            //ignore
                                                        }
                                                    }
                                                }
                                );
                            }
                        } catch (Exception e) {
                        }
                        Thread.sleep(3000);
                    }
                } catch (Exception e) {

                }
            }
        });
        // super runs after all views are bound; the progress dialog and the data request follow.
        super.onViewCreated(rootView, savedInstanceState);
        showProcessDialog();
        sendEmptyBackgroundMessage(R.id.FragmentMain_getMainData);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates with a null parent, so the layout root gets no LayoutParams generated from the
        // container.
        return inflater.inflate(R.layout.r2_fragment_main, null);
    }

    /**
     * The picked region comes back in onActivityResult under CODE_CHANGE_AREA.
     */
    private void showRegionActivity() {
        Intent intent = new Intent(getActivity(), ActivityArea.class);
        startActivityForResult(intent, CODE_CHANGE_AREA);
    }

    /**
     * Dispatches clicks by view id. Studio rows get FragmentMain_studio_item as their id and the
     * studio id as their tag in initStudiolist; the medical case expects the view's tag to be a
     * ShopProductModule.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.FragmentMain_studio_item:
                Intent intent = new Intent(getActivity(), ActivityStudioInfo.class);
                intent.putExtra("id", v.getTag().toString());
                startActivity(intent);
                break;
            case R.id.FragmentMain_medical_item:
                ShopProductModule medical = (ShopProductModule) v.getTag();
                intent = new Intent(getActivity(), ActivityStudioMedicalList.class);
                intent.putExtra("shopProductModule", medical);
                startActivity(intent);
                break;
            case R.id.div_message_list:
                Intent intent_zbar = new Intent(getActivity(), CaptureActivity.class);
                // Started for a result so the scanned text comes back to onActivityResult under
                // request_zbar_capture.
                startActivityForResult(intent_zbar, request_zbar_capture);
                break;
            case R.id.div_courselive_more:
                startActivity(new Intent(getActivity(), ActivityCourseRepeatList.class));
                break;
            case R.id.ib_index_service_entrance:
                startActivity(new Intent(getActivity(), ActivitySearchMedical.class));
                break;
            case R.id.ib_index_studio_entrance:
                startActivity(new Intent(getActivity(), SearchStudioActivity.class));
                break;
            case R.id.layout_tizhichen:
                new ActivityFatSaid();
                intent = new Intent(getActivity(), ActivityFatSaid.class);
                // The last body-fat record is passed only after getBodyFatData has loaded it;
                // otherwise the screen opens without the "last" extra.
                if (bodyFatLastRecord != null) {
                    intent.putExtra("last", bodyFatLastRecord.toString());
                }
                startActivity(intent);
                break;
            case R.id.ll_region:
                showRegionActivity();
                break;

        }
    }

    /**
     * Stops banner rotation when the fragment leaves the foreground; onResume turns it back on.
     */
    @Override
    public void onPause() {
        super.onPause();
        isRuning = false;
    }

    /**
     * Shuts down this view's rotation executor so its thread does not outlive the view it changes.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAdExecutor != null) {
            mAdExecutor.shutdownNow();
        }
    }

    /**
     * true hides the body-fat panel and false shows it; it changes views, so the main-data handler
     * posts it to mUiHandler.
     */
    public void bodyFatViewHide(boolean flag) {
        if (flag) {
            layout_tizhichen.setVisibility(View.GONE);
        } else {
            layout_tizhichen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility inside a parent pager switches rotation on or off. It can set the flag true
     * before any banner exists, in which case each tick fails inside its try/catch and is skipped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isRuning = isVisibleToUser;
    }

    /**
     * Handles work queued with sendEmptyBackgroundMessage, which also runs network and database
     * calls, and passes results on with sendUiMessage or mUiHandler.post.
     */
    @Override
    public void handleBackgroundMessage(final Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.FragmentMain_reset_studioview:
                getStudios();
                break;
            case R.id.FragmentMain_getMainData:
                // Sends five queries in one request, each a map told apart by its filter value;
                // filter 16 carries the region codes and is the same query getStudios sends alone.
                TaskGetMainData taskGetMainData = new TaskGetMainData();
                List<Map<String, Object>> models = new ArrayList<>();
                Map<String, Object> model = new HashMap<>();
                model.put("filter", "1");
                model.put("page", "0");
                models.add(model);

                model = new HashMap<>();
                model.put("filter", "2");
                model.put("page", "0");
                model.put("size", "3");
                models.add(model);

                model = new HashMap<>();
                model.put("filter", "8");
                model.put("size", "4");
                model.put("category", "repeat");
                models.add(model);

                model = new HashMap<>();
                model.put("filter", "16");
                model.put("page", "0");
                model.put("size", "5");
                model.put("cityid", cityCode);
                model.put("provinceid", provinceCode);

                models.add(model);

                model = new HashMap<>();
                model.put("filter", "32");
                model.put("page", "0");
                model.put("size", "5");
                models.add(model);


                MainDataModule mainDataModule = taskGetMainData.getData(models).getObject();
                // With no response only the progress dialog is closed; no UI messages are sent and
                // the screen keeps whatever it showed before.
                if (mainDataModule == null) {
                    dismissProcessDialog();
                    return;
                }

                // Called directly here; initStudiolist builds the rows itself and posts only the
                // view-tree changes to mUiHandler.
                initStudiolist(mainDataModule.getStudios());

                Message message = obtainBackgroundMessage();
                message.what = R.id.FragmentMain_initAdlist;
                Bundle noticelistData = new Bundle();
                // The notice list travels in the bundle as well, because initAdlist gives it to
                // every FragmentAd.
                noticelistData.putSerializable("notes", (Serializable) mainDataModule.getNoticelist());
                message.setData(noticelistData);
                message.obj = mainDataModule.getAdverts();
                sendUiMessage(message);

                message = obtainBackgroundMessage();
                message.what = R.id.FragmentMain_initnotice;
                message.obj = mainDataModule.getNoticelist();
                sendUiMessage(message);

                // Sends FragmentMain_getMainData to the UI side, which closes the progress dialog;
                // the same message is sent again at the end of this case.
                sendEmptyUiMessage(msg.what);

                message = obtainBackgroundMessage();
                message.what = R.id.FragmentMain_initLectureList;
                message.obj = mainDataModule.getLecturelist();
                sendUiMessage(message);

                // Loads the popup adverts the current user has already seen, so the UI side can
                // leave them out of the popup dialog.
                Map<String, String> sql_ad_params = new HashMap<>();
                sql_ad_params.put("userid", UserManager.getUserId());
                List<UserAd> data = DatabaseHelper.getInstand().getObjectList(UserAd.class, sql_ad_params);

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", (ArrayList) data);
                bundle.putSerializable("notes", (Serializable) mainDataModule.getNoticelist());

                final List<SplashEntity> splashEntities = mainDataModule.getRecommend();
                message = obtainUiMessage();
                message.obj = splashEntities;
                message.setData(bundle);
                message.what = R.id.MSG_UI_SHOW_LOADING;
                sendUiMessage(message);


                message = obtainBackgroundMessage();
                message.what = R.id.FragmentMain_init_slimming;
                message.obj = mainDataModule.getSlimminggroup();
                sendUiMessage(message);


                sendEmptyUiMessage(msg.what);

                // Stored for FragmentMain_load_auto; only a case-insensitive "Y" shows the
                // body-fat panel and loads its data straight away.
                module_fat_isopen = mainDataModule.isModule_fat_isopen();
                if ("Y".equalsIgnoreCase(module_fat_isopen)) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            bodyFatViewHide(false);
                        }
                    });
                    sendEmptyBackgroundMessage(R.id.FragmentMain_load_auto);

                } else {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            bodyFatViewHide(true);
                        }
                    });
                }


                break;
            // Also queued by every onResume, so body-fat data is refreshed each time the screen
            // comes back, but only once the module flag is "Y".
            case R.id.FragmentMain_load_auto:
                if ("Y".equalsIgnoreCase(module_fat_isopen)) {
                    getBodyFatData();
                }


                break;
            case R.id.StudioFragment_reTryConnect:
                reTryConnect();
                break;
            case R.id.MSG_BACK_LOGIN_YUN_TONG_XUN:
                loginYunTongXun();
                break;
        }
    }

    /**
     * The "last" array of the most recent body-fat reply, set on the UI thread and passed as a
     * string to ActivityFatSaid.
     */
    private JSONArray bodyFatLastRecord;

    /**
     * Fetches the last two body-fat records on the calling thread and, when a reply exists, posts
     * the panel update and the saved "last" array to the UI thread; a null reply leaves the panel
     * unchanged.
     */
    private void getBodyFatData() {
        BodyFatTask task = new BodyFatTask();
        final JSONObject object = (JSONObject) task.getLastTwoRecord().getObject();
        if (object != null) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshBodyFatData(object);
                    try {
                        bodyFatLastRecord = object.getJSONArray("last");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Fills the body-fat panel from a reply. With a "last2" array it shows the comparison line and
     * an arrow chosen by "changed": "=" hides the arrow, "+" shows the red up arrow and "-" the
     * green down arrow. For "-" the first character of changedWeightNum is dropped before
     * formatting, so "-2.34" shows as "2.3". Without "last2" the comparison views are hidden. A
     * JSON or date error stops the update partway, keeping the changes already made.
     */
    private void refreshBodyFatData(JSONObject object) {
        if (object != null) {
            try {
                if (object.optJSONArray("last2") != null) {
                    tv_index_weight_offset.setVisibility(View.VISIBLE);
                    tv_index_than_last_time.setVisibility(View.VISIBLE);
                    String changed = object.getString("changed");
                    String time = object.getString("last2RecordTime");
                    // Reformats the previous record time from the yyyy-MM-dd pattern to yyyy/MM/dd
                    // for the "compared with last time" label.
                    SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd");
                    Date d = ss.parse(time);
                    SimpleDateFormat newSS = new SimpleDateFormat("yyyy/MM/dd");
                    String newTime = newSS.format(d);
                    tv_index_than_last_time.setText(String.format("比上次(%s)", newTime));
                    if (changed.contentEquals("=")) {
                        iv_state_level.setVisibility(View.INVISIBLE);
                        tv_index_weight_offset.setText(String.format("%.1f", object.getDouble("changedWeightNum")));
                    } else if (changed.contentEquals("+")) {
                        iv_state_level.setVisibility(View.VISIBLE);
                        iv_state_level.setImageResource(R.drawable.flat_up_red);
                        tv_index_weight_offset.setText(String.format("%.1f", object.getDouble("changedWeightNum")));
                    } else if (changed.contentEquals("-")) {
                        iv_state_level.setVisibility(View.VISIBLE);
                        iv_state_level.setImageResource(R.drawable.flat_down_green);
                        String changedWeight = object.getString("changedWeightNum").substring(1);
                        tv_index_weight_offset.setText(String.format("%.1f", Double.valueOf(changedWeight)));
                    }
                } else {
                    tv_index_weight_offset.setCompoundDrawables(null, null, null, null);
                    tv_index_weight_offset.setVisibility(View.GONE);
                    iv_state_level.setVisibility(View.INVISIBLE);
                    tv_index_than_last_time.setVisibility(View.GONE);
                }
                // Dropping the first five characters turns a yyyy-MM-dd value into MM-dd; values
                // of five characters or fewer leave the label as it was.
                String lastDate = object.getString("lastRecordTime");
                if (lastDate.length() > 5)
                    tv_index_last_fat_date.setText(lastDate.substring(5));
                // Each entry names its measure in fieldCode; weightsum, BMI and fatRate are
                // matched ignoring case and any other code is skipped.
                JSONArray jsonArray = object.getJSONArray("last");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obToEdit = (JSONObject) jsonArray.get(i);
                    String jsonKey = obToEdit.getString("fieldCode");
                    if (jsonKey.equalsIgnoreCase("weightsum")) {
                        // A zero value shows as dashes instead of a zero reading; other values are
                        // shown as the server's string with a unit added.
                        if (obToEdit.getDouble("fieldValue") == 0) {
                            tv_weight_value.setText("--.--kg");
                        } else {
                            tv_weight_value.setText(String.format("%skg", obToEdit.getString("fieldValue")));
                        }
                    } else if (jsonKey.equalsIgnoreCase("BMI")) {
                        if (obToEdit.getDouble("fieldValue") == 0) {
                            tv_bmi_value.setText("--.--");
                        } else {
                            tv_bmi_value.setText(obToEdit.getString("fieldValue"));
                        }
                    } else if (jsonKey.equalsIgnoreCase("fatRate")) {
                        if (obToEdit.getDouble("fieldValue") == 0) {
                            tv_body_fat_rate_value.setText("--.--%");
                        } else {
                            tv_body_fat_rate_value.setText(String.format("%s%%", obToEdit.getString("fieldValue")));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads only the studio list for the current province and city codes; a null reply leaves
     * the list as it is, and an empty one is handled by initStudiolist.
     */
    private void getStudios() {
        TaskGetMainData taskGetMainData = new TaskGetMainData();
        List<Map<String, Object>> models = new ArrayList<>();
        Map<String, Object> model = new HashMap<>();
        model.put("filter", "16");
        model.put("page", "0");
        model.put("size", "5");
        model.put("cityid", cityCode);
        model.put("provinceid", provinceCode);
        models.add(model);
        MainDataModule mainDataModule = taskGetMainData.getData(models).getObject();
        if (mainDataModule == null) {
            return;
        }
        initStudiolist(mainDataModule.getStudios());
    }


    /**
     * Makes sure the ECDevice SDK is connected, unless the user was kicked off elsewhere, then
     * sends the user's id and real name as the profile and registers this fragment as a message
     * observer. It runs on every onResume while the user is logged in.
     */
    private void loginYunTongXun() {
        ECDevice.ECConnectState currentState = SDKCoreHelper.getConnectState();
        if (currentState != ECDevice.ECConnectState.CONNECT_SUCCESS) {
            if (!SDKCoreHelper.isKickOff()) {
                SDKCoreHelper.init(VallaLixApplication.getContext(), ECInitParams.LoginMode.FORCE_LOGIN);
            }
        }

        // 初始化个人信息
        PersonInfo info = new PersonInfo();
        //用户id
        info.setUserId(UserManager.getUserId());
        //昵称为真实姓名
        info.setNickName(UserManager.getRealName());
        try {
            ECDevice.setPersonInfo(info, new ECDevice.OnSetPersonInfoListener() {
                @Override
                public void onSetPersonInfoComplete(ECError error, int status) {

                    // Logs the SDK's error message for the profile update whatever the status,
                    // relying on the callback always passing an error object.
                    LogUtil.d("ECDevice.setPersonInfo", error.errorMsg);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        IMessageSqlManager.registerMsgObserver(this);
    }

    /**
     * Message changes need no action on this screen.
     */
    @Override
    public void onChanged(String sessionId) {

    }

    /**
     * Applies results sent by the background side to the views; every case runs on the UI handler.
     */
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.FragmentMain_initAdlist:
                initAdlist((List<AdvertEntity>) msg.obj, (List<Notices>) msg.getData().getSerializable("notes"));
                break;
            case R.id.FragmentMain_initLectureList:
                if (msg.obj != null) {
                    // Replaces dataSource with the new list before passing it to the adapter, so
                    // the grid's click listener indexes the same list that is on screen.
                    dataSource = (List<CourseInfo>) msg.obj;
                    lectureGridViewAdapter.setDatas(dataSource);
                    lectureGridViewAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.FragmentMain_initnotice:
                if (msg.obj != null) {
                    initNotice((List<Notices>) msg.obj);
                }
                break;

            case R.id.MSG_UI_SHOW_LOADING:

                // Builds the popup adverts from the "recommend" list, keeping only those whose id
                // is not among the current user's stored UserAd rows.
                final List<SplashEntity> splashEntities = (List<SplashEntity>) msg.obj;
                List<UserAd> data = msg.getData().getParcelableArrayList("data");
                final List<Notices> noticelist = (List<Notices>) msg.getData().getSerializable("notes");
                final List<AdInfo> list = new ArrayList<>();
                if (splashEntities != null && splashEntities.size() > 0) {

                    // 只显示当前用户尚未看过的广告
                    for (SplashEntity advert : splashEntities) {
                        boolean isShow = true;
                        for (UserAd userAd : data) {
                            // Stored ids are strings, so the advert's numeric id is made a string
                            // before comparing.
                            if (userAd.getAdid().equals(advert.getAdvertid() + "")) {
                                isShow = false;
                                break;
                            }
                        }

                        if (isShow) {
                            AdInfo info = new AdInfo();
                            // Uses the extended image when one is given, else the regular advert
                            // image.
                            info.setActivityImg(AppUtil.changeUrl(TextUtils.isEmpty(advert.getExtendimg()) ? advert.getAdvertimg() : advert.getExtendimg()));
                            // The ratio comes from the extended image's size, e.g. 600 by 800
                            // gives 0.75; the dialog uses the first advert's ratio for all pages.
                            info.setWidthPerHeight(advert.getExtendimgwidth() / (float) advert.getExtendimgheight());
                            info.setTitle(advert.getAdvertitle());
                            info.setOpentype(advert.getOpentype());
                            info.setUrl(advert.getAdverturl());

                            info.setAdId(advert.getAdvertid() + "");//广告id
                            info.setRefobjectid(advert.getRefobjectid());
                            list.add(info);
                        }

                    }
                    if (list.size() > 0) {
                        final AdManager adManager = new AdManager(getActivity(), list);
                        adManager.setWidthPerHeight(list.get(0).getWidthPerHeight());
                        adManager.setOverScreen(true).setPageTransformer(new DepthPageTransformer());
                        adManager.setOnImageClickListener(new AdManager.OnImageClickListener() {
                            @Override
                            public void onImageClick(View view, AdInfo advert) {
                                // Clicks are handed to a FragmentAd of this fragment's own, as the
                                // server may send no banner adverts and so no banner FragmentAd.
                                FragmentAd fragmentAd = FragmentAd.newInstance(null, noticelist);
                                // commitNow attaches the helper fragment at once, so it is already
                                // added when startOrther opens the advert's target.
                                getChildFragmentManager().beginTransaction().add(fragmentAd, null).commitNow();
                                fragmentAd.startOrther(advert.getOpentype(), advert.getTitle(), advert.getUrl(), advert.getRefobjectid(), noticelist);
                                adManager.dismissAdDialog();

                            }
                        });// 添加点击广告标签的监听
                        adManager.showAdDialog(-11);


                        // 记录已展示的广告
                        DatabaseHelper.getInstand().execSql(Database.createTableSql(UserAd.class));
                        for (AdInfo info : list) {
                            UserAd userAd = new UserAd();
                            userAd.setAdid(info.getAdId());
                            userAd.setUserid(UserManager.getUserId());
                            DatabaseHelper.getInstand().inertEntity(userAd);
                        }

                    }


                }


                break;

            case R.id.FragmentMain_getMainData:
                // Closes the progress dialog opened in onViewCreated; as the message is sent
                // twice, the second arrival closes it again.
                dismissProcessDialog();
                break;

            case R.id.FragmentMain_init_slimming:
                if (msg.obj != null) {
                    List<Slimming> slimmings = (List<Slimming>) msg.obj;
                    if (slimmings != null && slimmings.size() > 0) {
                        // Only the first slimming group's value is saved, under the application
                        // key "parameterid".
                        VallaLixApplication.putValue("parameterid", slimmings.get(0).getParamvalue());
                    }
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Resets every dot to the normal image, then marks the dot at the selected page's index.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < div_ad_port.getChildCount(); i++) {
            ImageView childAt = (ImageView) div_ad_port.getChildAt(i);
            childAt.setImageResource(R.mipmap.ic_p);
        }

        ImageView childAt = (ImageView) div_ad_port.getChildAt(position);
        childAt.setImageResource(R.mipmap.ic_p_selected);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Handles results from the QR scanner and the area picker; anything not RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();

        if (resultCode == activity.RESULT_OK) {
            if (requestCode == request_zbar_capture) {
                Bundle b = data.getExtras();
                String result = b.getString("result");//显示内容
                // The scanned text is parsed into a map whose "type" must name a zbar_enum
                // constant; valueOf throws for an unknown or null name, and the catch reports an
                // invalid code.
                Map<String, String> map = GeneralUtil.getZbarParse(result);
                if (map != null) {
                    try {
                        if (GlobalEnum.zbar_enum.valueOf(map.get("type")) != null) {
                            // The "chatroom" type only shows a message; any other known type opens
                            // ActivityZbarShow with the raw scanned text.
                            if (GlobalEnum.zbar_enum.valueOf(map.get("type")).name().equals("chatroom")) {
                                showToast("请安装医务版，然后再尝试");
                            } else {
                                Intent intent = new Intent(getActivity(), ActivityZbarShow.class);
                                intent.putExtra("result", result);
                                startActivity(intent);
                            }
                        } else {
                            showToast("无效二维码");
                        }
                    } catch (Exception e) {
                        showToast("无效二维码");
                    }

                } else {
                    showToast("无效二维码");
                }

            } else if (requestCode == CODE_CHANGE_AREA) {
                // Saves the picked codes for later studio queries; this branch only updates the
                // label and broadcasts the change, it does not reload the studios itself.
                provinceCode = data.getStringExtra("codeProvince");
                provinceName = data.getStringExtra("codeProvinceName");
                cityCode = data.getStringExtra("codeCity");
                cityName = data.getStringExtra("codeCityName");
                // An empty city name shows the all-regions label instead.
                tv_area.setText(cityName.isEmpty() ? getString(R.string.lab_allregion) : cityName);
                Intent regionChanged = new Intent();
                regionChanged.setAction(BroadMessage.MainFirstAreaChange.getCode());
                regionChanged.putExtra("cityCode", cityCode);
                regionChanged.putExtra("provinceCode", provinceCode);
                getActivity().sendBroadcast(regionChanged);
            }
        }


    }


    /**
     * Gives the search bar a solid background once the content scrolls 250 pixels, made more
     * opaque in steps: 450 gives alpha 150 and 850 or more gives 255. Below 250 it goes back to
     * the transparent colour.
     */
    @Override
    public void onScroll(int scrollY) {

        if (scrollY >= 250) {
            // setBackgroundColor is called on every scroll event, so the alpha below is applied to
            // the drawable set on this same call.
            search_img.setBackgroundColor(getResources().getColor(R.color.system_bg));

            if (scrollY < 260) {
                search_img.getBackground().setAlpha(50);
            } else if (scrollY < 280) {
                search_img.getBackground().setAlpha(75);
            } else if (scrollY < 300) {
                search_img.getBackground().setAlpha(100);
            } else if (scrollY < 400) {
                search_img.getBackground().setAlpha(125);
            } else if (scrollY < 500) {
                search_img.getBackground().setAlpha(150);
            } else if (scrollY < 600) {
                search_img.getBackground().setAlpha(175);
            } else if (scrollY < 700) {
                search_img.getBackground().setAlpha(200);
            } else if (scrollY < 800) {
                search_img.getBackground().setAlpha(225);
            } else {
                search_img.getBackground().setAlpha(255);
            }

        } else if (scrollY < 250) {
            search_img.setBackgroundColor(getResources().getColor(R.color.common_white_transparent));
        }

    }

    /**
     * Builds one row per studio and puts them into ll_home_host. It is called from the background
     * side, so inflating and filling the rows happens there, while clearing the container, loading
     * logos and adding the finished list are posted to mUiHandler in that order. A null or empty
     * list keeps the old rows and sends BaseWorkerFragment_load_no_data instead.
     */
    private void initStudiolist(final List<StudioInfo> list) {
        if (list != null && list.size() > 0) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ll_home_host.removeAllViews();
                }
            });


            // The rows are collected in a new vertical container first, so the screen receives
            // them in one addView call.
            final LinearLayout view_home_host_list = new LinearLayout(getActivity());
            view_home_host_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            view_home_host_list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < list.size(); i++) {
                View view_item = getActivity().getLayoutInflater().inflate(R.layout.item_studio_fragment_main, null);
                final ImageView iv_icon = (ImageView) view_item.findViewById(R.id.iv_icon);
                TextView tv_top = (TextView) view_item.findViewById(R.id.tv_top);
                TextView tv_middle = (TextView) view_item.findViewById(R.id.tv_middle);
                TextView tv_bottom = (TextView) view_item.findViewById(R.id.tv_bottom);
                ImageView iv_isQualification = (ImageView) view_item.findViewById(R.id.iv_isQualification);
                ImageView iv_isQualification_person = (ImageView) view_item.findViewById(R.id.iv_isQualification_person);
                ImageView iv_isDeposit = (ImageView) view_item.findViewById(R.id.iv_isDeposit);
                RatingBar ratingBar = (RatingBar) view_item.findViewById(R.id.ratingBar);
                ImageView tv_studio_nature = (ImageView) view_item.findViewById(R.id.tv_studio_nature);
                ImageView img_studio_nature = (ImageView) view_item.findViewById(R.id.img_studio_nature);

                final StudioInfo e = list.get(i);
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Logo loading is posted to the UI thread and tied to this fragment, with
                        // a fallback image while loading or on failure.
                        BaseGlide.image(FragmentMain.this, iv_icon, e.getLogo(), true, 140, 140, R.mipmap.ic_logo3);
                    }
                });


                tv_top.setText(e.getName());
                tv_middle.setText(e.getServicetotal() == null ? "家康服务数  0" : "家康服务数  " + e.getServicetotal());
                tv_bottom.setText(e.getHospitalName());

                // Qualification badges appear only when the studio is verified ("true") and its
                // nature is "organization" or "personal"; these two natures show different badge
                // views, and any other case hides both.
                if (e.getStudioverified() == null) {
                    iv_isQualification.setVisibility(View.GONE);
                    iv_isQualification_person.setVisibility(View.GONE);
                } else if (e.getStudioverified().equals("true")) {
                    if (e.getStudionature() == null) {
                        iv_isQualification.setVisibility(View.GONE);
                        iv_isQualification_person.setVisibility(View.GONE);
                    } else if (e.getStudionature().equals("organization")) {
                        iv_isQualification.setVisibility(View.GONE);
                        iv_isQualification_person.setVisibility(View.VISIBLE);
                    } else if (e.getStudionature().equals("personal")) {
                        iv_isQualification.setVisibility(View.VISIBLE);
                        iv_isQualification_person.setVisibility(View.GONE);
                    } else {
                        iv_isQualification.setVisibility(View.GONE);
                        iv_isQualification_person.setVisibility(View.GONE);
                    }
                } else {
                    iv_isQualification.setVisibility(View.GONE);
                    iv_isQualification_person.setVisibility(View.GONE);
                }

                // The deposit badge shows when the paid deposit is at least the required amount,
                // e.g. 500 paid against 300 required shows it; both values are parsed from
                // strings.
                if (e.getStudiopaiddeposit() == null) {
                    iv_isDeposit.setVisibility(View.GONE);
                } else if (Double.parseDouble(e.getStudiopaiddeposit()) >= Double.parseDouble(e.getDepositamt())) {
                    iv_isDeposit.setVisibility(View.VISIBLE);
                } else {
                    iv_isDeposit.setVisibility(View.GONE);
                }

                if (e.getStudioratescore() != null) {
                    ratingBar.setRating(Float.parseFloat(e.getStudioratescore()));
                }

                // The nature views follow the same two values: "organization" shows
                // tv_studio_nature, "personal" shows img_studio_nature, and anything else hides
                // both.
                if (e.getStudionature() == null) {
                    tv_studio_nature.setVisibility(View.GONE);
                    img_studio_nature.setVisibility(View.GONE);
                } else if (e.getStudionature() == null) {
                    tv_studio_nature.setVisibility(View.GONE);
                    img_studio_nature.setVisibility(View.GONE);
                } else if (e.getStudionature().equals("organization")) {
                    tv_studio_nature.setVisibility(View.VISIBLE);
                    img_studio_nature.setVisibility(View.GONE);
                } else if (e.getStudionature().equals("personal")) {
                    tv_studio_nature.setVisibility(View.GONE);
                    img_studio_nature.setVisibility(View.VISIBLE);
                } else {
                    img_studio_nature.setVisibility(View.GONE);
                    tv_studio_nature.setVisibility(View.GONE);
                }
                // Each row's id and tag let onClick open that studio's page by its id.
                view_item.setTag(e.getId());
                view_item.setId(R.id.FragmentMain_studio_item);
                view_item.setOnClickListener(FragmentMain.this);
                view_home_host_list.addView(view_item);
            }

            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ll_home_host.addView(view_home_host_list);
                }
            });

        } else {
            sendEmptyUiMessage(R.id.BaseWorkerFragment_load_no_data);
        }
    }

    /**
     * Service and studio entrance buttons, bound in onViewCreated and handled in onClick.
     */
    private ImageButton ib_index_service_entrance;
    private ImageButton ib_index_studio_entrance;
}
