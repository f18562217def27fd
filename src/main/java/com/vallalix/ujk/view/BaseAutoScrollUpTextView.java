/*
 * Shows a list of items as a one-line ticker that scrolls upward on a timer. setData fills the
 * list and attaches an adapter that repeats the items endlessly, start posts a runnable that calls
 * switchItem and reposts itself every mTimer milliseconds, and stop removes it. Subclasses supply
 * the text for each item and the row height in dp. The list is disabled and never intercepts
 * touches, so only each row's own click listener reacts to taps.
 */
package com.vallalix.ujk.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.AutoScrollData;

import java.util.ArrayList;

public abstract class BaseAutoScrollUpTextView<T> extends ListView implements AutoScrollData<T> {

	private ArrayList<T> mDataList = new ArrayList<T>();
	private OnItemClickListener mOnItemClickListener;
	private int mMax;
	private float mSize = 14;
	private int position = -1;
	private int scroll_Y;
	/**
	 * Row height in pixels, used as the scroll distance for each step.
	 */
	private int mScrollY;

	private AutoScrollAdapter mAutoScrollAdapter = new AutoScrollAdapter();
	private Context mContext;

	private long mTimer = 1000;// 轮询的事件间隔

	public BaseAutoScrollUpTextView(Context context) {
		this(context, null);
	}

	public BaseAutoScrollUpTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public BaseAutoScrollUpTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		// This runs inside the base constructor, before subclass fields are initialised, so
		// getAdertisementHeight should return a constant.
		mScrollY = dip2px(getAdertisementHeight());
		init();
	}

	private void init() {
		setDivider(null);
		setFastScrollEnabled(false);
		setDividerHeight(0);
		setEnabled(false);
	}

	private int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 40 dp at density 2.0 gives 80.5, which the cast makes 80.
		return (int) (dpValue * scale + 0.5f);
	}

	private void switchItem(){
		// The first tick (position -1) scrolls by 0; each later tick scrolls one row height over 2
		// s, then jumps the selection to position, which then advances by one.
		if(position==-1){
			scroll_Y = 0;
		}else{
			scroll_Y = mScrollY;
		}
		smoothScrollBy(scroll_Y, 2000);
		setSelection(position);
			position++;
	}

	public void setData(ArrayList<T> dataList) {
		mDataList.clear();
		mDataList.addAll(dataList);
		mMax = mDataList == null ? 0 : mDataList.size();
		setAdapter(mAutoScrollAdapter);
		mAutoScrollAdapter.notifyDataSetChanged();
	}

	public void setTextSize(float size) {
		this.mSize = size;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	public void setTimer(long timer) {
		this.mTimer = timer;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	private Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
				switchItem();
			   handler.postDelayed(this, mTimer);
		}
	};
	
	public void start(){
		// The first step waits a fixed 1000 ms whatever setTimer was given; later steps use
		// mTimer.
		handler.postDelayed(runnable, 1000);
	}
	public void stop(){
		handler.removeCallbacks(runnable);
	}
	private class AutoScrollAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count = (mDataList == null ? 0 : mDataList.size());
			// With two or more items the count is Integer.MAX_VALUE so the list never runs out,
			// and every position is taken modulo mMax back into the data; with 0 or 1 items the
			// real count is used.
			return count > 1 ? Integer.MAX_VALUE : count;
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position % mMax);
		}

		@Override
		public long getItemId(int position) {
			return position % mMax;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewholder;
			View view;
			if (convertView == null) {
				// 缓存convertview 里面子控件减少findviewbyid 次数
				viewholder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_auto,
						null);
				viewholder.mInfoView = (TextView) view
						.findViewById(R.id.tv_autoname);
				
				view.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			final T t = mDataList.get(position % mMax);
			viewholder.mInfoView.setTextSize(mSize);
			viewholder.mInfoView.setText(getTextInfo(t));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(position % mMax);
					}
				}
			});
			return view;
		}
	}

	static class ViewHolder {
		TextView mInfoView;
	}

	public interface OnItemClickListener {
		abstract void onItemClick(int position);
	}

	protected abstract int getAdertisementHeight();

}
