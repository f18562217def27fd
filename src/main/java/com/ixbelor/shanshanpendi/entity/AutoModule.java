package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * An automatic reply
 */
public class AutoModule implements Serializable {
    private static final long serialVersionUID = 1L;


}
