/*
 * GridView that moves a long-pressed item onto another item. The long-click listener records the
 * pressed position. On the release that follows, onTouchEvent finds the item under the finger,
 * reports currIndex, the source and the target to the listener, and refreshes the adapter. The
 * view itself moves no data; onChange must reorder the adapter's items before the refresh.
 */
package com.ixbelor.shanshanpendi.r4.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * Grid whose items are reordered by long-pressing one and releasing it over another.
 */
public class DragGridView extends GridView {

	/** Told of each move within the grid of group currIndex. */
	public interface OnChanageListener {
		void onChange(int CurrIndex, int formItemIndex, int targetItemIndex);
	}

	private OnChanageListener onChanageListener;
	private int currIndex;
	private int dragPosition = AdapterView.INVALID_POSITION;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragPosition = position;
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});
	}

	public void setOnChangeListener(OnChanageListener onChanageListener) {
		this.onChanageListener = onChanageListener;
	}

	public void setCurrIndex(int currIndex) {
		this.currIndex = currIndex;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition != AdapterView.INVALID_POSITION
				&& (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
			int target = pointToPosition((int) ev.getX(), (int) ev.getY());
			int from = dragPosition;
			// Cleared on both up and cancel, so a cancelled gesture never reports a move and the
			// next gesture starts fresh.
			dragPosition = AdapterView.INVALID_POSITION;
			// Releasing outside any item or over the same item does nothing; pressing item 2 and
			// releasing over item 5 calls onChange(currIndex, 2, 5).
			if (ev.getAction() == MotionEvent.ACTION_UP && target != AdapterView.INVALID_POSITION && target != from
					&& onChanageListener != null) {
				onChanageListener.onChange(currIndex, from, target);
				((BaseAdapter) getAdapter()).notifyDataSetChanged();
			}
		}
		// Every event is also passed to GridView, so scrolling and click handling keep working.
		return super.onTouchEvent(ev);
	}
}
