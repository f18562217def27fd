package com.ixbelor.shanshanpendi.entity.r4;

import java.io.Serializable;

/**
 * A discount applied to an order
 */
public class OrderDiscountDesc implements Serializable {
    private static final long serialVersionUID = 1L;

    private String layoutView;

    public String getLayoutView() {
        return layoutView;
    }

    public void setLayoutView(String layoutView) {
        this.layoutView = layoutView;
    }
}
