/*
 * Base for wheel adapters whose items are text. Subclasses provide the item count and getItemText,
 * and getItem wraps the text in a centred TextView. Data-set observers are registered with a
 * DataSetObservable held by the adapter.
 */
package com.ixbelor.shanshanpendi.r4.ui.wheel.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter that shows each item's text in a TextView.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	private DataSetObservable observable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns text for the item at the index.
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes return null, and WheelView's showItem then adds no child.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// convertView is reused only when it is already a TextView; otherwise a new one is created
		// from the stored context.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		// 24 is in scaled pixels, the unit that setTextSize(float) uses.
		view.setTextSize(24);
		view.setText(getItemText(index));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Returns convertView as given, so a null input gives null.
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
