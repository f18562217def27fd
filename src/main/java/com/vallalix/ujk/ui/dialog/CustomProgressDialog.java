/*
 * Shows a loading indicator with a message in a dialog. The message is kept in a field so it can
 * be changed after creation, and showing the dialog also makes the progress view visible.
 */
package com.vallalix.ujk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseDialog;
import com.ixbelor.shanshanpendi.ui.widgets.LoadingView;

/**
 * 自定义带消息的加载框,对话框禁止取消
 * 
 */
public class CustomProgressDialog extends BaseDialog
{

	private TextView tvLoadingTips;
	private LoadingView progressBar;
	private String messageText;

	public CustomProgressDialog(Activity context, String message)
	{
		super(context, R.style.VallaLix_Widget_Dialog);
		this.setCancelable(false);
		this.messageText = message;
		initView();
	}

	private void initView()
	{
		this.setContentView(R.layout.dialog_custom_progress);
		progressBar = (LoadingView) findViewById(R.id.progress_loading_bar);
		tvLoadingTips = (TextView) findViewById(R.id.tv_loading_tips);
		// Appending "" turns a null message into the text "null" instead of passing null to
		// setText.
		tvLoadingTips.setText(messageText + "");
	}

	/**
	 * Safe to call at any time after construction, because initView has already found
	 * tvLoadingTips in the constructor.
	 */
	public void setMessageText(String messageText)
	{
		this.messageText = messageText;
		tvLoadingTips.setText(messageText + "");
	}

	@Override
	public void show()
	{
		super.show();
		// The progress view is made visible only after the dialog is shown.
		progressBar.setVisibility(View.VISIBLE);

	}

}
