/*
 * Dialog whose content comes from a layout; dismissing it also sets the owning activity's result
 * to OK and finishes that activity.
 */
package com.ixbelor.shanshanpendi.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.ixbelor.shanshanpendi.R;

public class DialogGiveScore extends AbsDialog implements View.OnClickListener {

	Activity activity;
	
	public DialogGiveScore(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected View createContentView() {
		return getLayoutInflater().inflate(R.layout.dialog_geive_score, null);
	}

	@Override
	public void onClick(View view) {} 

	@Override
	public void dismiss(){
        // The result is set before finish so the caller receives RESULT_OK once the activity
        // closes, and the dialog is dismissed before its activity goes away.
        activity.setResult(Activity.RESULT_OK);
        super.dismiss();
        activity.finish();
    }
}
