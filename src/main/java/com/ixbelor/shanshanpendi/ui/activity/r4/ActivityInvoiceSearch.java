/*
 * Company lookup screen started by ActivityInvoice. It keeps the embedded FragmentInvoiceSearch
 * hidden until a valid keyword is submitted, then shows the fragment, hands it the keyword and
 * asks it to reload.
 */
package com.ixbelor.shanshanpendi.ui.activity.r4;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.ui.fragment.r4.FragmentInvoiceSearch;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

public class ActivityInvoiceSearch extends BaseTitleFragmentActivity implements View.OnClickListener {


	FragmentInvoiceSearch fragmentInvoiceSearch;
	private TextView btn_sreach;
	private EditText edit_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_search);
		setCommonTitle("企业查询");

		fragmentInvoiceSearch = (FragmentInvoiceSearch) getSupportFragmentManager().findFragmentById(R.id.FragmentInvoiceSearch);
		// The results fragment is declared in the layout, so it is hidden at once and only shown
		// after the first accepted search.
		getSupportFragmentManager().beginTransaction().hide(fragmentInvoiceSearch).commit();
		btn_sreach = (TextView) findViewById(R.id.btn_sreach);
		btn_sreach.setOnClickListener(this);


		edit_search = (EditText) findViewById(R.id.edit_search);
		// The search box background alpha is 40 out of 255.
		edit_search.getBackground().setAlpha(40);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_sreach) {
			String keyword = edit_search.getText().toString().trim();
			// The trimmed keyword must have at least two characters: " a " trims to "a" and is
			// rejected.
			if (!TextUtils.isEmpty(keyword) && keyword.length() > 1) {
				edit_search.clearFocus();
				getSupportFragmentManager().beginTransaction().show(fragmentInvoiceSearch).commit();
				// The keyword is assigned before reLoadData so that the reload uses the new search
				// term.
				fragmentInvoiceSearch.keyword = keyword;
				fragmentInvoiceSearch.reLoadData();
			}else {
				ToastUtil.showMessage("请至少输入2个搜索关键字");
			}
		}
	}
}
