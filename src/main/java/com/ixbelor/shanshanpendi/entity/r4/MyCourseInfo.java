package com.ixbelor.shanshanpendi.entity.r4;

import java.io.Serializable;

/**
 * A lecture the user joined
 */
public class MyCourseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String studioname;
    private String serviceremain;
    private String id;

    public String getStudioname() {
        return studioname;
    }

    public void setStudioname(String studioname) {
        this.studioname = studioname;
    }

    public String getServiceremain() {
        return serviceremain;
    }

    public void setServiceremain(String serviceremain) {
        this.serviceremain = serviceremain;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
