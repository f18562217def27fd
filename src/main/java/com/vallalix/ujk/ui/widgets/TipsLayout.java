/*
 * A full-size overlay that stacks a loading view and a load-failed view, inflated in the
 * constructor from two overridable layout hooks, plus at most one caller-supplied custom view
 * added third. show makes the overlay visible, hides every child, then reveals only the child that
 * matches the requested type, while hide hides the whole overlay. The custom view is found by
 * position, so it works only as child index 2, after the two built-in views.
 */
package com.vallalix.ujk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixbelor.shanshanpendi.R;

public class TipsLayout extends RelativeLayout {

    /**
     * Type codes for show; any other value leaves the overlay visible with every child hidden.
     */
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_FAILE = 2;
    /**
     * 自定义
     */
    public static final int TYPE_CUSTOM_VIEW = 3;

    public TipsLayout(Context context) {
        this(context, null);
    }

    public TipsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private View mLoadingView;
    private View mLoadFaileView;

    public TipsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops each layout's own root params, so explicit
        // match-parent, centered params are given when adding; the loading view becomes child 0
        // and the failed view child 1.
        mLoadingView = inflater.inflate(findLoadingLayout(), null);
        mLoadFaileView = inflater.inflate(findLoadingFaileLayout(), null);

        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mLoadingView, rlp);
        addView(mLoadFaileView, rlp);
    }

    /**
     * Overridable layout hook; it is called from the constructor, so an override runs before the
     * subclass's own fields are set.
     */
    protected int findLoadingFaileLayout() {
        return R.layout.view_loading_faile;
    }

    protected int findLoadingLayout() {
        return R.layout.view_loading;
    }

    public void setOnRefreshButtonClickListener(OnClickListener listener) {
        // The listener is set on the layout_load_faile container inside the failed view, so a tap
        // anywhere on that container reaches it.
        LinearLayout layoutLoadFailed = (LinearLayout) mLoadFaileView.findViewById(R.id.layout_load_faile);
        layoutLoadFailed.setOnClickListener(listener);
    }

    /**
     * @param showTpye {@link #TYPE_LOADING} or {@link #TYPE_FAILE} or {@link #TYPE_CUSTOM_VIEW}
     */
    public void show(int showTpye) {
        setVisibility(View.VISIBLE);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.GONE);
        }

        if (showTpye == TYPE_LOADING) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else if (showTpye == TYPE_FAILE) {
            mLoadFaileView.setVisibility(View.VISIBLE);
        } else if (showTpye == TYPE_CUSTOM_VIEW && getChildCount() == 3) {
            getChildAt(2).setVisibility(View.VISIBLE);
        }

        // The iv_loading child follows its parent's state, so it is visible only while the loading
        // view is the one shown.
        if ((mLoadingView != null) && (mLoadingView.getVisibility() == View.VISIBLE)) {
            mLoadingView.findViewById(R.id.iv_loading).setVisibility(View.VISIBLE);
        } else {
            mLoadingView.findViewById(R.id.iv_loading).setVisibility(View.GONE);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setCustomView(View customTipsView) {
        setCustomView(customTipsView, RelativeLayout.CENTER_IN_PARENT);
    }

    public void setCustomView(View customTipsView, int gravity) {
        // Adds only while exactly the two built-in children exist, so a second call is ignored and
        // the first custom view stays; gravity is used as a RelativeLayout rule verb, for example
        // CENTER_IN_PARENT.
        if (getChildCount() == 2) {
            LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rlp.addRule(gravity);
            addView(customTipsView, rlp);
        }
    }

    public void setLoadingViewBackgroundColor(int color) {
        mLoadingView.setBackgroundColor(color);
    }

    public void setLoadFaileViewBackgroundColor(int color) {
        mLoadFaileView.setBackgroundColor(color);
    }

}
