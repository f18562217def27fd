package com.ixbelor.shanshanpendi.r4.ui.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {

	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Get a View that displays an item
	 * @param index the item
	 * @param convertView the reusable view
	 * @param parent the view parent
	 * @return the view
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * Get a View that displays the empty value item
	 * @param convertView the reusable view
	 * @param parent the view parent
	 * @return the empty item view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Registers an observer that is called when changes happen to the data used by this adapter.
	 * @param observer the observer object
	 */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregisters an observer that is called when changes happen to the data used by this adapter.
     * @param observer the observer object
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
	
}
