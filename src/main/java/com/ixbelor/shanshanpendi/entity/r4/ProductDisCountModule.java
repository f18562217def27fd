package com.ixbelor.shanshanpendi.entity.r4;

import java.io.Serializable;

/**
 * A discount of a product
 */
public class ProductDisCountModule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String target;
    private String name;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
