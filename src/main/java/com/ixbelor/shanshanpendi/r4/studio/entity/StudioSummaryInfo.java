/*
 * Serializable holder for a studio's summary figures: an id and a canBusiness string, each stored
 * and returned unchanged by its getter and setter, with no checks or conversion.
 */
package com.ixbelor.shanshanpendi.r4.studio.entity;

import java.io.Serializable;

/**
 * The summary figures of a studio
 */
public class StudioSummaryInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String canBusiness;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCanBusiness() {
        return canBusiness;
    }

    public void setCanBusiness(String canBusiness) {
        this.canBusiness = canBusiness;
    }
}
