/*
 * Holds the string names of two custom permissions defined under the app's own package.
 */
package com.ixbelor.shanshanpendi;

public final class Manifest {
    public static final class permission {
        public static final String INCOMING_CALL = "com.ixbelor.shanshanpendi.permission.INCOMING_CALL";
        public static final String RECEIVE_MSG = "com.ixbelor.shanshanpendi.permission.RECEIVE_MSG";
    }
}
