/*
 * Asks the user to type a name and compares it with the real name from the "doctorInfo" extra. A
 * match shows a success toast and closes the screen; a mismatch shows a failure toast and stays.
 */
package com.pay.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragmentActivity;
import com.ixbelor.shanshanpendi.entity.UserModule;

import roboguice.inject.InjectView;

public class ActivityComfirmName extends BaseWorkerFragmentActivity implements View.OnClickListener {
	@InjectView(R.id.txt_do_verfily)
	TextView txt_do_verfily;
	@InjectView(R.id.input_name)
	EditText input_name;
	UserModule doctorInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comfirm_name);
		txt_do_verfily.setOnClickListener(this);
		doctorInfo =(UserModule) getIntent().getSerializableExtra("doctorInfo");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_do_verfily:
			// The comparison is exact, with no trimming or case folding. doctorInfo must be
			// non-null, or this throws.
			if (input_name.getText().toString().equals(doctorInfo.getRealname())) {
				showToast("账户验证成功.");
				finish();
			}else {
				showToast("验证失败，请重新确认");
			}
			break;
		default:
			break;
		}
	}
}
