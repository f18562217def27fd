package com.vallalix.ujk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round image view under the trainer module's name.
 */
public class CircleImageView extends com.ixbelor.shanshanpendi.ui.widgets.CircleImageView {

    /**
     * Each constructor passes its arguments straight to the parent, so layout inflation and code
     * creation both work under this package's class name.
     */
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
