package com.ixbelor.shanshanpendi.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.ui.adapter.ViewPagerAdapter;
import com.ixbelor.shanshanpendi.ui.widgets.CustomViewPager;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 带标题栏的基础activity
 *
 */
abstract public class BaseTitleFragmentActivity extends BaseWorkerFragmentActivity {
    protected boolean needChange=true;
    /**
     * 头部背景view
     */
    protected View mLayoutCommonTitleBar;

    /**
     * 返回按钮view
     */
    protected ImageButton mIbtnBackImg;
    /**
     * 标题标签控件
     */
    protected TextView mTitle;
    protected TextView txt_code;
    private LinearLayout div_im_warn;
    /**
     * 右侧菜单布局
     */
    private LinearLayout mLayoutRight;
    /**
     * Routes back-button clicks through onBackBtnClick, so subclasses override that method instead
     * of replacing the listener.
     */
    private View.OnClickListener mBackBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackBtnClick();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the calls in onPause. The page name is the runtime subclass name, so each
        // screen is counted on its own, and both calls must use the same name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 初始化ViewPage滑动条
     *
     * @param tabStripId 滑动条显示viewId
     *                   mViewPager 显示滑动条绑定viewpage
     */
    protected void initPagerSlidingTab(int tabStripId, ViewPager adapter) {
        // tabStripId must name a PagerSlidingTabStrip in the current layout, or strip is null. The
        // pager should already have its adapter (see initViewPage), since the strip reads its
        // pages from it.
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) findViewById(tabStripId);
        strip.setViewPager(adapter);
        strip.setIndicatorColorResource(R.color.system_bg);
        //字体变色
        strip.setTextColorStateListResource(R.drawable.selector_font_system_bg);
    }

    /**
     * 当contentView发生变化时，触发此事件
     */
    @Override
    public void onContentChanged() {
        // Runs after every setContentView, so the title views are looked up again each time. Any
        // of them may be null when the layout lacks that id, which is why the setters check for
        // null.
        super.onContentChanged();
        //加载title
        mLayoutCommonTitleBar = (View) findViewById(R.id.common_title_bar_layout);
        mIbtnBackImg = (ImageButton) findViewById(R.id.common_title_bar_btn_back);
        mTitle = (TextView) findViewById(R.id.common_title_bar_text);
        txt_code = (TextView) findViewById(R.id.txt_code);
            div_im_warn = (LinearLayout) findViewById(R.id.div_im_warn);
        mLayoutRight = (LinearLayout) findViewById(R.id.layout_common_title_right);
        //加载返回键
        if (null != mIbtnBackImg) {
            mIbtnBackImg.setOnClickListener(mBackBtnClickListener);
        }
        // Tints the status and navigation bars with R.color.system_bg.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.system_bg));
        // 4.4及以上版本开启
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        // Called last, after the window flags are set, so an override sees the final window state.
        changeTintColor(tintManager);
    }

    /**
     * 初始化ViewPage
     *
     * @param nPageList 页面集合
     * @param pagerId   PagerViewId
     * @param listener  页面变化监听
     */
    protected void initViewPage(LinkedHashMap<String, ? extends Fragment> nPageList, int pagerId, ViewPager.OnPageChangeListener listener) {
        mViewPager = (CustomViewPager) findViewById(pagerId);
        if (null != listener) {
            mViewPager.setOnPageChangeListener(listener);
        }
        // Titles and fragments share an index: LinkedHashMap iterates in insertion order, so the
        // first key put becomes tab 0 with its fragment. nPageList must not be null, since its
        // size is read first. An empty map gives zero pages.
        mFragmentList = new ArrayList<>();
        String[] titleArr = new String[nPageList.size()];
        if (null != nPageList && nPageList.size() > 0) {
            int index = 0;
            for (Iterator<String> iterator = nPageList.keySet().iterator(); iterator
                    .hasNext(); ) {
                String title = iterator.next();
                titleArr[index] = title;
                mFragmentList.add(nPageList.get(title));
                index++;
            }
        }

        mViewPageAdapter = new ViewPagerAdapter(getSupportFragmentManager(), titleArr);
        mViewPageAdapter.setFragments(mFragmentList);
        mViewPager.setAdapter(mViewPageAdapter);
    }

    /**
     * The same for a screen whose pager has the id viewpager when no id is given.
     */
    protected void initViewPage(LinkedHashMap<String, ? extends Fragment> nPageList, Integer pagerId,
            ViewPager.OnPageChangeListener listener, Activity host) {
        initViewPage(nPageList, pagerId == null ? R.id.viewpager : pagerId, listener);
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this bit is set or cleared; all other window flags are kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Changes to winParams take effect only once written back to the window.
        win.setAttributes(winParams);
    }


    /**
     * 设置title文本内容
     *
     * @param commonTitleStr
     *         标题字符串
     */
    protected void setCommonTitle(String commonTitleStr) {
        if (null != mTitle) {
            mTitle.setText(commonTitleStr);
        }
    }
    /**
     * 设置title点击事件
     *
     * @param commontitleListener
     *         标题点击事件
     */
    protected void setCommonTitleListener(View.OnClickListener commontitleListener) {
        if (null != mTitle) {
            mTitle.setOnClickListener(commontitleListener);
        }
    }
    /**
     * res goes to setBackgroundColor, so it is a color value such as 0xFFFFFFFF, not a resource
     * id.
     */
    protected void setCommonTilteBackground(int res){
        if (null != mTitle) {
            mTitle.setBackgroundColor(res);
        }
    }
    /**
     * 设置title文本内容
     *
     * @param resId
     *         标题资源ID
     */
    protected void setCommonTitle(int resId) {
        if (null != mTitle) {
            mTitle.setText(resId);
        }
    }

    /**
     * 设置返回键是否显示
     *
     * @param isShow
     *         true为显示，false为隐藏
     */
    protected void setBackBtnVisible(boolean isShow) {
        if (null != mIbtnBackImg) {
            mIbtnBackImg.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 获取返回按钮imageView
     */
    public ImageView getBackBtn() {
        return mIbtnBackImg;
    }

    /**
     * 设置返回键图片
     *
     * @param resId
     *         资源ID
     */
    protected void setBackBtnImageRes(int resId) {
        if (null != mIbtnBackImg) {
            mIbtnBackImg.setImageResource(resId);
        }
    }

    /**
     * There is no null check, so call this only when the layout has the back button. The max sizes
     * apply only with adjustViewBounds on.
     */
    protected void setBackBtnImageSize(int width, int hieght) {
        mIbtnBackImg.setMaxHeight(hieght);
        mIbtnBackImg.setMaxWidth(width);
        mIbtnBackImg.setAdjustViewBounds(true);
    }

    /**
     * 返回按钮点击监听
     */
    protected void onBackBtnClick() {
        // By default this just closes the screen; override it to intercept the title back button.
        finish();
    }


    public void setRightLayout(View navBarRight) {
        if (mLayoutRight != null) {
            // Replaces whatever the right area held, so it shows one view at a time. Does nothing
            // when the layout has no right area.
            mLayoutRight.removeAllViews();
            mLayoutRight.addView(navBarRight);
        }
    }

    public View setRightLayout(int resId) {
        if (mLayoutRight != null) {
            // Returns the inflated view so callers can bind its children. Returns null when the
            // layout has no right area.
            View titleRight = LayoutInflater.from(this).inflate(resId, null);
            if (titleRight != null) {
                mLayoutRight.removeAllViews();
                mLayoutRight.addView(titleRight);
                return titleRight;
            }
        }
        return null;
    }

    protected void setRightLayoutVisible(boolean flag) {
        if (null != mLayoutRight) {
            mLayoutRight.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * @param str 需要判断的字符串
     * @return boolean 是否为空
     */
    protected boolean isBlank(String str) {
        // Whitespace is not blank: " " gives false.
        return (str == null) || str.isEmpty();
    }

    /**
     * Runs at the end of onContentChanged. mTintManager is passed for overrides; the default only
     * adjusts the title bar.
     */
    protected void changeTintColor(SystemBarTintManager mTintManager) {
        if (mLayoutCommonTitleBar != null) {
            AppUtil.adjustStatusBar(mLayoutCommonTitleBar, BaseTitleFragmentActivity.this);
        }
    }

    protected void sendCurrentCmd(String cmd) {
        // The background handler tells this command apart by what == R.id.bt_send_cmd; the command
        // text rides in obj.
        Message msg = obtainBackgroundMessage();
        msg.obj = cmd;
        msg.what = R.id.bt_send_cmd;
        sendBackgroundMessage(msg);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == R.id.bt_send_cmd) {
            VallaLixApplication.getInstance().getDeviceService().sendCmd((String) msg.obj);
        }
    }

    protected void onUiPhotoSelectSuccess(String path) {
    }

}
