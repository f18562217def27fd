/*
 * A scrolling notice line whose items are AutoModule entries, each shown by its info text, with 30
 * as the row height given to the base class.
 */
package com.ixbelor.shanshanpendi.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixbelor.shanshanpendi.entity.AutoModule;

/**
 * The home screen's line of notices, one title at a time scrolling up.
 */
public class MainScrollUpAdvertisementView extends BaseAutoScrollUpTextView<AutoModule> {

    public MainScrollUpAdvertisementView(Context context) {
        super(context);
    }

    public MainScrollUpAdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainScrollUpAdvertisementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public String getTextInfo(AutoModule data) {
        // data must not be null; its info field is the text shown.
        return data.info;
    }

    @Override
    protected int getAdertisementHeight() {
        return 30;
    }
}
