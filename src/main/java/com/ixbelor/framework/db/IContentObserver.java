/*
 * Callback a table operator can notify with the changed entity and one of the three state codes.
 */
package com.ixbelor.framework.db;

public interface IContentObserver<TableEntity> {

    public static final int STATE_INSERT = 0x10;
    public static final int STATE_UPDATE = 0x11;
    public static final int STATE_DELETE = 0x12;

    void onChange(TableEntity table, int state);
}
