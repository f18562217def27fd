/*
 * Shows the appointment list screen and sends the user to MainActivity when leaving by the back
 * key or the title back button.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.ui.activity.MainActivity;

/**
 *
 * @包路径：com.ixbelor.shanshanpendi.ui.activity.r2
 * @类介绍：预约治疗
 */
public class AppointmentListActivity extends BaseTitleFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_list);
        setCommonTitle("预约治疗");
    }
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按的是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Starts MainActivity instead of closing; returning true skips the default back
			// handling, so this activity is not finished here.
			startActivity(new Intent(AppointmentListActivity.this,MainActivity.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onBackBtnClick() {
		// The title back button does the same, also without calling finish.
		startActivity(new Intent(AppointmentListActivity.this,MainActivity.class));
	}
    
}
