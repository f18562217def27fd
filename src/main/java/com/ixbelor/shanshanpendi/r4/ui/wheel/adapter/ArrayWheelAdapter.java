package com.ixbelor.shanshanpendi.r4.ui.wheel.adapter;

import android.content.Context;

import java.util.List;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    
    // items
    private List<T> list;
	/**
	 * Constructor
	 * @param context the current context
	 * @param list the items
	 */
	public ArrayWheelAdapter(Context context, List<T> list) {
	    super(context);
	    
	    this.list = list;
	}

	
	/**
	 * @see AbstractWheelTextAdapter#getItemText(int)
	 */
	@Override
	public CharSequence getItemText(int index) {
		// Indexes outside the list yield null instead of throwing; items that are not a
		// CharSequence are shown through their toString().
		if (index >= 0 && index < list.size()) {
			T item = list.get(index);
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			} 
			return item.toString();
		}
		return null;
	}
	
	@Override
	public int getItemsCount() {
		return list.size();
	}
	
}
