/*
 * Only declares private fields: an Activity, a View, an int, FrameLayout layout params and a flag
 * initialized to false; nothing uses them.
 */
package com.ixbelor.shanshanpendi.bbs.module;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class AndroidWorkaround {

    private Activity activity;
    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private boolean isShow = false;
}
