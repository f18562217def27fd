package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * One line of the home screen's scrolling notices
 */
public class AutoModule implements Serializable {
    private static final long serialVersionUID = 1L;


    /** The text the line shows. */
    public String info;
}
