package com.ixbelor.shanshanpendi.r4.nutrition.recent;

import android.content.Context;

import com.ixbelor.shanshanpendi.r4.nutrition.collection.FoodLibraryCollectionAdapter;

/**
 * The foods last looked at, by name.
 */
public class FoodLibraryRecentAdapter extends FoodLibraryCollectionAdapter {

    public FoodLibraryRecentAdapter(Context context) {
        super(context);
    }
}
