/*
 * Names the table, its columns and the SQL that creates it for stored booked gift bags, each with
 * a gift bag id, name and getable time.
 */
package com.ixbelor.shanshanpendi.db.table;

import com.ixbelor.framework.db.AppBaseColumns;

public class BookedGiftBagTable implements AppBaseColumns {
	public static final String TABLE_NAME = "BookedGiftbag";
	public static final String DEFAULT_SORT_ORDER = "_id";
	public static final String GIFTBAG_ID = "giftbag_id";
	public static final String GIFTBAG_NAME = "giftbag_name";
	public static final String GETABLE_TIME = "getable_time";
	/**
	 * IF NOT EXISTS lets this statement run again without error once the table exists; _id,
	 * createAt and modifiedAt are written as literals, not constants.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " ("
			+ "_id"
			+ " INTEGER PRIMARY KEY,"
			+ GIFTBAG_ID
			+ " INTEGER,"
			+ GIFTBAG_NAME
			+ " TEXT,"
			+ GETABLE_TIME
			+ " INTEGER,"
			+ "createAt" + " INTEGER," + "modifiedAt" + " INTEGER);";
	
}
