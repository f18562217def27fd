/*
 * Shows the invoice history screen that ActivityInvoice starts for result; this class sets only
 * the layout and title.
 */
package com.ixbelor.shanshanpendi.ui.activity.r4;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

public class ActivityInvoiceHistory extends BaseTitleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_history);

		setCommonTitle("历史开票");
	}
}
