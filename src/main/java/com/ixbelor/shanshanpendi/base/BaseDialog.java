package com.ixbelor.shanshanpendi.base;

import android.app.Activity;
import android.app.Dialog;

/**
 * A dialog owned by the activity that opens it.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Activity activity, int themeResId) {
		super(activity, themeResId);
		setOwnerActivity(activity);
	}
}
