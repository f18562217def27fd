/*
 * Generic one-field editor: the title, value, hint and lines extras set up a single EditText, with
 * "资料修改" as the title when no title extra is given. Tapping save returns the text as "result"
 * under RESULT_OK and echoes the caller's "sign" extra unchanged, so the caller can tell which
 * field was edited.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

import roboguice.inject.InjectView;

public class ActivityGeneralModify extends BaseTitleFragmentActivity implements View.OnClickListener {
	
	@InjectView(R.id.et_text)
	EditText et_text;
	
	String title;
	String value;
	String hint;
	String sign;
	int lines = 1;
	
	public static final int RESULT_GENERAL_MODIFY_SUCCESS = 901;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_modify);
		
		View ret = setRightLayout(R.layout.fragment_right_top_save);
		View txt_save = ret.findViewById(R.id.txt_save);
		txt_save.setOnClickListener(this);
		
		title = getIntent().getStringExtra("title");
		value = getIntent().getStringExtra("value");
		hint = getIntent().getStringExtra("hint");
		// Defaults to a single line when the caller passes no "lines" extra.
		lines = getIntent().getIntExtra("lines", 1);
		
		setCommonTitle("资料修改");
		// Empty or missing title, value or hint extras leave the defaults in place.
		if(title != null && !title.isEmpty()){
			setCommonTitle(title);
		}
		if(value != null && !value.isEmpty()){
			et_text.setText(value);
		}

		if(hint != null && !hint.isEmpty()){
			et_text.setHint(hint);
		}
		
		et_text.setLines(lines);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_save:
			Intent intent = new Intent();
			intent.putExtra("result", et_text.getText().toString());
			// Read directly from the intent, so the value returned is exactly what the caller
			// sent.
			intent.putExtra("sign", getIntent().getStringExtra("sign"));
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		// Hides the keyboard before closing, whether the screen closes on save or through any
		// other call to finish.
		hideSoftInput(this);
		super.finish();
	}
	
}
