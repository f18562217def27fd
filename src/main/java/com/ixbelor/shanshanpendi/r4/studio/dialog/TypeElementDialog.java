/*
 * Dialog that shows the dialog_type_element layout, inflated without a parent, and keeps the host
 * activity it was built with.
 */
package com.ixbelor.shanshanpendi.r4.studio.dialog;

import android.app.Activity;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;

public class TypeElementDialog extends AbsDialog implements View.OnClickListener{

    private Activity activity;

    public TypeElementDialog(Activity activity) {
        super(activity);
        this.activity=activity;
    }
    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(R.layout.dialog_type_element, null);
    }
    private void initView() {

    }
    @Override
    public void onClick(View v) {

    }
}
