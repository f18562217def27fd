package com.ixbelor.shanshanpendi.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rows that scroll up one after another, under this package's name.
 */
public abstract class BaseAutoScrollUpTextView<T> extends com.vallalix.ujk.view.BaseAutoScrollUpTextView<T> {

    public BaseAutoScrollUpTextView(Context context) {
        super(context);
    }

    public BaseAutoScrollUpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAutoScrollUpTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
