/*
 * Defines the contract for access to one table whose rows map to one entity type. Subclasses
 * supply the database handles, whose getters may throw, and implement the row operations using SQL
 * selection strings with positional arguments. The base class keeps only the Context given at
 * construction, for subclasses to use.
 */
package com.ixbelor.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public abstract class BaseDbTableOperator<TableEntity> {

    private Context mContext;

    public BaseDbTableOperator(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }


    protected abstract SQLiteDatabase getWritableDatabase() throws Exception;

    protected abstract SQLiteDatabase getReadableDatabase() throws Exception;

    public abstract long insert(TableEntity table);

    public abstract long update(ContentValues values, String selection, String[] selectionArgs);

    public abstract long delete(String selection, String[] selectionArgs);

    public abstract int getCount(String selection, String[] selectionArgs);

    /**
     * Single-row form of query, which yields one entity; the overloads below return lists, one of
     * them capped by a limit.
     */
    public abstract TableEntity query(String selection, String[] selectionArgs);


    public abstract List<TableEntity> query(String selection,
                                            String[] selectionArgs,
                                            String orderBy);

    public abstract List<TableEntity> query(String selection,
                                          String[] selectionArgs,
                                          String sortOrder,
                                          int limit);

    /**
     * Does nothing by default, so observers are dropped unless a subclass overrides this.
     */
    public void registerObserver(IContentObserver<TableEntity> observer) {
    }
}
