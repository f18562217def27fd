/*
 * Serializable holder for one visit attachment: a single attachpath string stored as given.
 * VisitInfo keeps a list of these in its imgs field.
 */
package com.ixbelor.shanshanpendi.r4.studio.entity;

import java.io.Serializable;

/**
 * A file attached to a visit
 */
public class VisitAttachInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String attachpath;

    public String getAttachpath() {
        return attachpath;
    }

    public void setAttachpath(String attachpath) {
        this.attachpath = attachpath;
    }
}
