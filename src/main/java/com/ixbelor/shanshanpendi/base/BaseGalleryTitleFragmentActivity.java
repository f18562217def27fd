/*
 * Base activity that wires a shared title bar once the content view is set, and reports each
 * resume and pause to Umeng analytics. onContentChanged looks up the bar, back button, title text
 * and right-hand container, attaches the back handler and tints the bar's parent. The setters
 * afterwards act on those cached views and do nothing when the layout lacks them. needChange has
 * to be set before setContentView, because onContentChanged runs from that call and reads it only
 * then.
 */
package com.ixbelor.shanshanpendi.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseGalleryTitleFragmentActivity extends BaseGalleryWorkerFragmentActivity {

    private ImageButton mIbtnBackImg;
    private TextView mTitle;
    protected View mLayoutCommonTitleBar;
    /**
     * When true, the bar is adjusted for the status bar and its parent gets the system background;
     * when false, the parent turns transparent and no adjustment is made.
     */
    protected boolean needChange = true;
    private LinearLayout mLayoutRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so analytics sees each visible session of this activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs on every setContentView, so the cached views always match the current layout; any
        // of them is null when the layout does not include it.
        mLayoutCommonTitleBar = findViewById(R.id.common_title_bar_layout);
        mIbtnBackImg = (ImageButton) findViewById(R.id.common_title_bar_btn_back);
        mTitle = (TextView) findViewById(R.id.common_title_bar_text);
        mLayoutRight = (LinearLayout) findViewById(R.id.layout_common_title_right);
        if (mIbtnBackImg != null) {
            mIbtnBackImg.setOnClickListener(mBackBtnClickListener);
        }
        if (mLayoutCommonTitleBar != null && needChange) {
            AppUtil.adjustStatusBar(mLayoutCommonTitleBar, this);
        }
        if (mLayoutCommonTitleBar != null) {
            // The bar's parent is cast to LinearLayout, so the layout must wrap the bar in one.
            LinearLayout child = (LinearLayout) mLayoutCommonTitleBar.getParent();
            if (!needChange && mLayoutCommonTitleBar.getParent() != null) {
                child.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else {
                child.setBackgroundColor(getResources().getColor(R.color.system_bg));
            }
        }
    }

    /**
     * 设置标题
     *
     * @param commonTitle
     */
    protected void setCommonTitle(String commonTitle) {
        if (mTitle != null) {
            mTitle.setText(commonTitle);
        }
    }

    /**
     * 设置点击事件
     *
     * @param listener
     */
    protected void setCommonTitleListener(View.OnClickListener listener) {
        if (mTitle != null) {
            mTitle.setOnClickListener(listener);
        }
    }

    protected void setCommonTilteBackground(int color) {
        if (mTitle != null) {
            mTitle.setBackgroundColor(color);
        }
    }

    /**
     * 设置标题
     *
     * @param commonTitle
     */
    protected void setCommonTitle(int commonTitle) {
        if (mTitle != null) {
            mTitle.setText(commonTitle);
        }
    }

    /**
     * 设置返回箭头是否可见
     *
     * @param visible
     */
    protected void setBackBtnVisible(boolean visible) {
        if (mIbtnBackImg != null) {
            mIbtnBackImg.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Exposes the back button typed as an ImageView; it is null when the layout has no back
     * button.
     */
    public ImageView getBackBtn() {
        return mIbtnBackImg;
    }

    /**
     * 设置返回箭头图片资源
     *
     * @param resId
     */
    protected void setBackBtnImageRes(int resId) {
        if (mIbtnBackImg != null) {
            mIbtnBackImg.setImageResource(resId);
        }
    }

    /**
     * 设置图片大小
     *
     * @param h
     * @param w
     */
    protected void setBackBtnImageSize(int h, int w) {
        mIbtnBackImg.setMaxHeight(h);
        mIbtnBackImg.setMaxWidth(w);
        mIbtnBackImg.setAdjustViewBounds(true);
    }

    /**
     * Routes clicks through onBackBtnClick so subclasses can replace the back behaviour, which by
     * default finishes the activity.
     */
    final private View.OnClickListener mBackBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackBtnClick();
        }
    };

    protected void onBackBtnClick() {
        finish();
    }

    /**
     * 设置右边的视图。
     *
     * @param view
     */
    protected void setRightLayout(View view) {
        if (mLayoutRight != null) {
            // Clears the container first so the right side shows only the given view.
            mLayoutRight.removeAllViews();
            mLayoutRight.addView(view);
        }
    }

    /**
     * 设置右边的视图内容
     *
     * @param layoutResId
     * @return 返回填充好的 view
     */
    protected View setRightLayout(int layoutResId) {
        if (mLayoutRight != null) {
            // Inflated with no parent, so the layout params on the resource's root are not
            // resolved against the container.
            View view = LayoutInflater.from(this).inflate(layoutResId, null);
            if (view == null) {
                return null;
            } else {
                mLayoutRight.removeAllViews();
                mLayoutRight.addView(view);
                return view;
            }
        }
        // Returns null, with nothing inflated, when the layout has no right-hand container.
        return null;
    }

    /**
     * 设置右边视图是否可见
     *
     * @param visibility
     */
    protected void setRightLayoutVisible(boolean visibility) {
        if (mLayoutRight != null) {
            mLayoutRight.setVisibility(visibility ? LinearLayout.VISIBLE : LinearLayout.GONE);
        }
    }

}
