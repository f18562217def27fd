package com.ixbelor.shanshanpendi.r4.studio.entity;

import java.io.Serializable;

/**
 * A patient's comment on a doctor
 */
public class DoctorCommentInfo implements Serializable {
    private static final long serialVersionUID = 1L;


}
