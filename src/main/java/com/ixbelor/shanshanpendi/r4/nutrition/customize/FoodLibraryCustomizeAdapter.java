/*
 * Shows custom foods with the exact row binding of FoodLibraryCollectionAdapter and adds nothing
 * but its own type.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.customize;

import android.content.Context;

import com.ixbelor.shanshanpendi.r4.nutrition.collection.FoodLibraryCollectionAdapter;

/**
 * The user's own foods, by name.
 */
public class FoodLibraryCustomizeAdapter extends FoodLibraryCollectionAdapter {

    public FoodLibraryCustomizeAdapter(Context context) {
        super(context);
    }
}
