package com.ixbelor.shanshanpendi.r4.studio.entity;

import java.io.Serializable;

/**
 * The business summary of a studio
 */
public class StudioSummaryInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String canBusiness;

    public String getId() {
        return id;
    }

    public String getCanBusiness() {
        return canBusiness;
    }
}
