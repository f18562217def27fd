package com.ixbelor.shanshanpendi.r4.studio.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface of wheel adapter
 */
public interface WheelViewAdapter {

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * Gets a wheel item
	 * 
	 * @param index
	 *            the item index
	 * @param convertView
	 *            the wheel item View to return. Can be null
	 * @param parent
	 *            the parent View
	 * @return the wheel item View
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Gets an empty item
	 * 
	 * @param convertView
	 *            the empty item View to return. Can be null
	 * @param parent
	 *            the parent View
	 * @return the empty item View
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Register a DataSetObserver to be notified when the data set has changed.
	 * 
	 * @param observer
	 *            the DataSetObserver to register
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister the previously registered DataSetObserver.
	 * 
	 * @param observer
	 *            the DataSetObserver to unregister
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
