package com.ixbelor.shanshanpendi.entity.r4;

import java.io.Serializable;

/**
 * The IM session ids of the message centre
 */
public class MessageIdModule implements Serializable {
    private static final long serialVersionUID = 1L;


}
