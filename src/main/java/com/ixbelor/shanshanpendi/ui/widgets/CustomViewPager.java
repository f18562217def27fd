/*
 * A ViewPager whose paging can be turned off with setCanScroll. When setMoveScroll is on, it
 * offers each touch to a ParallaxScrollingListener before paging.
 */
package com.ixbelor.shanshanpendi.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off, and whose touches can be handed to a listener
 * first.
 */
public class CustomViewPager extends ViewPager {
    private boolean canScroll = true;
    private boolean moveScroll;
    private ParallaxScrollingListener parallaxScrollingListener;

    public interface ParallaxScrollingListener {
        /** Returns true to consume the touch. */
        boolean paramScroll(MotionEvent event);
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setMoveScroll(boolean moveScroll) {
        this.moveScroll = moveScroll;
    }

    public void setParallaxScrollingListener(ParallaxScrollingListener listener) {
        this.parallaxScrollingListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While scrolling is off the pager never intercepts, so its children get every touch.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The listener sees touches only when moveScroll is true and a listener is set; returning
        // true keeps the pager from paging on that touch.
        if (moveScroll && parallaxScrollingListener != null && parallaxScrollingListener.paramScroll(ev)) {
            return true;
        }
        // With scrolling off, the pager reports the touch as unhandled.
        return canScroll && super.onTouchEvent(ev);
    }
}
