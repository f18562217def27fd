/*
 * Adds creation and modification timestamp column names to Android's standard row-id columns.
 */
package com.ixbelor.framework.db;

import android.provider.BaseColumns;

public interface AppBaseColumns extends BaseColumns {
    public static final String CREATE_AT = "createAt";
    public static final String MODIFIED_AT = "modifiedAt";
}
