/*
 * Single-item picker that holds one child view at a time; showItem swaps in the adapter's view for
 * currentItem. Vertical drags call setCurrentItem, which clamps the index to the adapter's range,
 * redraws and tells each registered listener the old and new index. setViewAdapter resets to item
 * 0 and redraws without notifying the listeners.
 */
package com.ixbelor.shanshanpendi.r4.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ixbelor.shanshanpendi.r4.ui.wheel.adapter.WheelViewAdapter;
import com.ixbelor.shanshanpendi.r4.ui.wheel.listener.OnWheelChangedListener;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel picker: shows the adapter's current item; a vertical drag moves one item per step.
 */
public class WheelView extends FrameLayout {

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private float lastY;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		currentItem = 0;
		showItem();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// Clamps into range: with 5 items, 7 becomes 4 and -2 becomes 0. Listeners are called only
		// when the clamped index differs from the current one.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			showItem();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	private void showItem() {
		removeAllViews();
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			View item = viewAdapter.getItem(currentItem, null, this);
			if (item != null) {
				addView(item);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// One step is 20 dp in pixels; at density 2 that is 40 px.
		int step = (int) (20 * getResources().getDisplayMetrics().density);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				// Consuming the down event is what lets the move events that follow arrive here.
				return true;
			case MotionEvent.ACTION_MOVE:
				float dy = lastY - event.getY();
				if (Math.abs(dy) >= step) {
					// Dragging upward gives a positive dy and moves to later items. A 90 px drag
					// with 40 px steps advances by 2, and resetting lastY drops the remaining 10
					// px.
					setCurrentItem(currentItem + (int) (dy / step));
					lastY = event.getY();
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}
