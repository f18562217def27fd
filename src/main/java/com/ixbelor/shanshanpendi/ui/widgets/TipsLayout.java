/*
 * Adds nothing to the tips layout it extends; each constructor passes its arguments straight to
 * the matching parent constructor, so the view can be used under this package's name.
 */
package com.ixbelor.shanshanpendi.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The loading / failed / custom tips overlay under this package's name.
 */
public class TipsLayout extends com.vallalix.ujk.ui.widgets.TipsLayout {

    public TipsLayout(Context context) {
        super(context);
    }

    public TipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
