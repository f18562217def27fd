/*
 * AbsDialog whose content is whichever layout resource id the constructor receives, inflated
 * without a parent when the content view is created.
 */
package com.ixbelor.shanshanpendi.r4.studio.dialog;

import android.app.Activity;
import android.view.View;

import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;

public class ClientDialog extends AbsDialog{

    int layout;
    public ClientDialog(Activity activity,int layout) {
        super(activity);
        this.layout=layout;
    }

    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(layout, null);
    }
}
