/*
 * Callback interface that receives the clicked item view and its position.
 */
package com.ixbelor.shanshanpendi.r4;

import android.view.View;

public interface CircleOnClickItemListener {
    void onItem(View v, int position);


}
