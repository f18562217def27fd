/*
 * Inflates a no-data layout into itself and works as a tappable placeholder. setNoDataText changes
 * the message. A tap on the no-data panel hides the whole view and then asks the registered
 * OnLoadListener to start loading again.
 */
package com.ixbelor.shanshanpendi.r4.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;

/**
 * 	通用的无数据
 */

public class TipsView extends FrameLayout implements View.OnClickListener {
    private View rootView;
    private TextView txt_nodata_tips; //数据加载提示
    private LinearLayout llayout_no_data; //无数据状态
    private ProgressBar progressBar3;  //加载进度圈
    private TextView textView19;  //提示文字
    private LinearLayout llayout_load_data; //加载数据状态
    /**
     * Optional; onClick checks it for null before calling.
     */
    private TipsView.OnLoadListener onLoadListener;

    public void setOnLoadListener(TipsView.OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public TipsView(Context context) {
        super(context);
        initView(context);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The four-argument FrameLayout constructor only exists from API 21, hence the TargetApi
        // annotation.
        super(context, attrs, defStyleAttr, 0);
        initView(context);
    }


    /**
     * 	初始化view
     * @param context		上下文
     */
    public void initView(Context context){
        // With this view as the root, the layout's children are attached directly to this
        // FrameLayout, and inflate returns this same view as rootView.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_device_nodata,this);
        txt_nodata_tips = (TextView) rootView.findViewById(R.id.txt_nodata_tips);
        llayout_no_data = (LinearLayout) rootView.findViewById(R.id.llayout_no_data);
        progressBar3 = (ProgressBar) rootView.findViewById(R.id.progressBar3);
        textView19 = (TextView) rootView.findViewById(R.id.textView19);
        llayout_load_data = (LinearLayout) rootView.findViewById(R.id.llayout_load_data);
        // Only the no-data panel receives taps; the loading panel and the other children get no
        // listener here.
        llayout_no_data.setOnClickListener(this);
    }

    public void setNoDataText(String str)
    {
        // Relies on initView having run, which every constructor does first.
        txt_nodata_tips.setText(str);
    }

    @Override
    public void onClick(View v) {
        // The view is hidden before the listener runs, so a listener that shows it again with
        // setVisibility has the final say.
        setVisibility(View.GONE);
        if (onLoadListener != null)
            onLoadListener.startLoad();
    }

    public  interface OnLoadListener {
        void startLoad();
    }

    /**
     * Looks up the same ids under any given root; as a non-static inner class, it also holds a
     * reference to its TipsView.
     */
    class ViewHolder{

        public View rootView;
        public TextView txt_nodata_tips; //数据加载提示
        public LinearLayout llayout_no_data; //无数据状态
        public ProgressBar progressBar3;  //加载进度圈
        public TextView textView19;  //提示文字

        public LinearLayout llayout_load_data; //加载数据状态

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.txt_nodata_tips = (TextView) rootView.findViewById(R.id.txt_nodata_tips);
            this.llayout_no_data = (LinearLayout) rootView.findViewById(R.id.llayout_no_data);
            this.progressBar3 = (ProgressBar) rootView.findViewById(R.id.progressBar3);
            this.textView19 = (TextView) rootView.findViewById(R.id.textView19);
            this.llayout_load_data = (LinearLayout) rootView.findViewById(R.id.llayout_load_data);
        }
    }
}
