package com.ixbelor.shanshanpendi.entity.r4;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A discount taken off an order: what it is and how much
 */
public class OrderDiscountDesc implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String amount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /** One row per discount: its name, and the amount taken off at the right. */
    public static List<View> getLayoutView(Context context, List<OrderDiscountDesc> discounts) {
        List<View> views = new ArrayList<View>();
        if (discounts == null) {
            return views;
        }
        for (OrderDiscountDesc discount : discounts) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView name = new TextView(context);
            name.setText(discount.getName());
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView amount = new TextView(context);
            amount.setText("-￥" + discount.getAmount());
            row.addView(amount, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            views.add(row);
        }
        return views;
    }
}
