/*
 * Provides a base for dialogs that have a title bar above content supplied by a subclass. The
 * constructor inflates the shared container, places the subclass view below the title, centres the
 * window and sets its width to 80% of the screen width. Subclasses build their body in
 * createContentView; callers can attach a Bundle and OK/cancel listeners, and they can resize the
 * window afterwards.
 */
package com.vallalix.ujk.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseDialog;

public abstract class AbsDialog extends BaseDialog
{
	protected Bundle mData;
	private TextView mTitle;
	private View mContentView;
	protected OnOkButtonClickListener mOnOkButtonClickListener;
	protected OnCancelButtonClickListener mOnCancelButtonClickListener;

	public interface OnOkButtonClickListener
	{
		void onClick(Bundle data);
	}
	public interface OnCancelButtonClickListener
	{
		void onClick(Bundle data);
	}

	public void setOnOkButtonClickListener(OnOkButtonClickListener onOkButtonClickListener)
	{
		mOnOkButtonClickListener = onOkButtonClickListener;
	}
	
	public void setOnCancelButtonClickListener(OnCancelButtonClickListener onCancelButtonClickListener)
	{
		mOnCancelButtonClickListener = onCancelButtonClickListener;
	}

	/**
	 * Called from the AbsDialog constructor, so it runs before the subclass constructor body;
	 * fields the subclass assigns in its own constructor are still unset when this method runs.
	 */
	protected abstract View createContentView();

    public AbsDialog(Activity activity)
	{
		super(activity, R.style.VallaLix_Widget_Dialog);
		Window window = getWindow();
		RelativeLayout mContainer = (RelativeLayout) activity.getLayoutInflater().inflate(
				R.layout.common_dialog, null);
		setContentView(mContainer);
		mTitle = (TextView) mContainer.findViewById(R.id.tv_common_dialog_title);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Anchoring the content below the title keeps the two from overlapping inside the
		// RelativeLayout container.
		layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_common_dialog_title);
		mContentView = this.createContentView();
		mContainer.addView(mContentView, layoutParams);
		setWindowGravity(Gravity.CENTER);
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer arithmetic is used, so a 1080-pixel-wide screen gives 1080 * 8 / 10 = 864
		// pixels.
		p.width = dm.widthPixels * 8 / 10;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(p);
	}

	public Bundle getData()
	{
		return mData;
	}

	public void setWindowGravity(int gravity)
	{
		getWindow().setGravity(gravity);
	}

	/**
	 * Takes screen fractions, so a widthPercent of 0.9 on a 1080-pixel-wide screen gives (int)
	 * 972.0 = 972 pixels. The product is truncated rather than rounded.
	 */
	public void setWindowSize(double widthPercent, double heightPercent)
	{
		// Reads the display through getOwnerActivity(), so it depends on an owner activity having
		// been set on the dialog.
		Display d = getOwnerActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);

		setWindowSize((int) ((double) dm.widthPixels * widthPercent),
				(int) ((double) dm.heightPixels * heightPercent));
	}

	/**
	 * Writes the sizes straight into the window attributes. They can be pixel counts or layout
	 * constants such as WRAP_CONTENT.
	 */
	public void setWindowSize(int width, int height)
	{
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = width;
		layoutParams.height = height;
		window.setAttributes(layoutParams);
	}

	public View getContentView()
	{
		return mContentView;
	}

	public void setData(Bundle data)
	{
		mData = data;
	}

	public void setTitle(String title)
	{
		mTitle.setText(title);
	}

	public void setTitleVisible(boolean visible)
	{
		mTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	@Override
	public void show()
	{
		// Showing is skipped when there is no owner activity or when it is finishing. In either
		// case show() does nothing and no exception is thrown.
		if ( getOwnerActivity() != null && !getOwnerActivity().isFinishing() ){
			super.show();
		}
		
	}

}
