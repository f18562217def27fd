/*
 * Callback receiving each non-zero distance, in metres, between consecutive location fixes.
 */
package com.solrovo.LocationServer;

public interface OnLocationResponse {
    void getMoveDistance(double distance);
}
