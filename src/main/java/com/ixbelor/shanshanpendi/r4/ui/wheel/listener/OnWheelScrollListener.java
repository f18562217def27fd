package com.ixbelor.shanshanpendi.r4.ui.wheel.listener;

import com.ixbelor.shanshanpendi.r4.ui.wheel.WheelView;

/**
 * Wheel scrolled listener interface.
 * 滚轮滚动监听器接口。
 */
public interface OnWheelScrollListener {
    
    /**
     * Callback method to be invoked when scrolling started.
     * 回调方法，当滚动开始时被调用。
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * 当滚动结束时被调用的回调方法。
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
