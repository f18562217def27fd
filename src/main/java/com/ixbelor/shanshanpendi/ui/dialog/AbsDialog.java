/*
 * Base for the app's dialogs. It wraps a subclass's content view in a shared layout under a title,
 * then centres and sizes the window. The constructor calls createContentView and places the
 * returned view below the title, so a subclass builds its views before its own constructor runs.
 * Ok and cancel listeners and a Bundle are held here for subclasses to fire and pass along. show
 * does nothing if the owning activity is missing or finishing.
 */
package com.ixbelor.shanshanpendi.ui.dialog;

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

public abstract class AbsDialog extends BaseDialog {

    private View mContentView;
    /**
     * Stored for subclasses to call; nothing in this class invokes either listener.
     */
    protected OnOkButtonClickListener mOnOkButtonClickListener;
    protected OnCancelButtonClickListener mOnCancelButtonClickListener;
    /**
     * Set by setData and returned by getData as the same object.
     */
    protected Bundle mData;

    private TextView mTitle;

    public void setOnOkButtonClickListener(OnOkButtonClickListener onOkButtonClickListener){
        mOnOkButtonClickListener = onOkButtonClickListener;
    }

    public void setOnCancelButtonClickListener(OnCancelButtonClickListener onCancelButtonClickListener){
        mOnCancelButtonClickListener = onCancelButtonClickListener;
    }

    /**是否用默认窗口尺寸，true 表示用80%宽度，false 表示铺满*/
    protected boolean defaultSize = true;
    public AbsDialog(Activity activity) {
        super(activity, R.style.VallaLix_Widget_Dialog);
        RelativeLayout mContainer = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.common_dialog, null);

        setContentView(mContainer);

        mTitle = (TextView) mContainer.findViewById(R.id.tv_common_dialog_title);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.tv_common_dialog_title);
        // Runs inside this constructor, before any subclass field initializer or constructor body.
        // createContentView must therefore not depend on subclass state set there.
        mContentView = createContentView();
        mContainer.addView(mContentView, params);
        setWindowGravity(Gravity.CENTER);



        // The width is chosen once here from the screen width: 80% in pixels when defaultSize
        // holds, otherwise full width. Height always wraps the content. Example: a 1080-pixel-wide
        // screen gives 864, and multiplying before dividing keeps integer precision.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 获取屏幕的高宽
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        if(defaultSize){
            // 设置窗口的高和宽
            layoutParams.width = (dm.widthPixels * 8) / 10;
            layoutParams .height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams .height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        getWindow().setAttributes(layoutParams);
    }

    public Bundle getData() {return mData;}

    protected abstract View createContentView();

    public void setWindowGravity(int gravity){
        Window window = getWindow();
        window.setGravity(gravity);
    }

    /**
     * Takes fractions of the screen. Width 0.9 and height 0.5 on a 1080 by 1920 screen give 972 by
     * 960 pixels, with the casts truncating. A null owner activity makes this throw
     * NullPointerException.
     */
    public void setWindowSize(double width,double height){
        Display d = getOwnerActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        setWindowSize((int)(dm.widthPixels * width),(int)(dm.heightPixels * height));
    }

    /**
     * Overrides the size set in the constructor. It accepts pixel values or LayoutParams constants
     * such as MATCH_PARENT.
     */
    public void setWindowSize(int width,int height){
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }

    public View getContentView() {return mContentView;}

    public void setData(Bundle mData) {this.mData = mData;}

    public interface OnOkButtonClickListener{
        void onClick(Bundle data);
    }

    public interface OnCancelButtonClickListener{
        void onClick(Bundle data);
    }

    public void setTitle(String title){
        mTitle.setText(title);
    }

    public void setTitleVisible(boolean isVisible){
        mTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void show() {
        // Showing after the activity finishes would attach a window to a dead activity, so the
        // call is dropped instead.
        if(getOwnerActivity() != null && !getOwnerActivity().isFinishing()){
            super.show();
        }
    }
}
