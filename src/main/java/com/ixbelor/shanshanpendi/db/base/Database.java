/*
 * Singleton around an SQLiteOpenHelper for "shanshanpendi.db" at version 7. Table schemas are
 * built by reflection from fields annotated with DataType on the entity classes listed in
 * DatabaseTablesManage. onCreate creates each table and then the indexes, while onUpgrade replays
 * the per-version statement lists in updateDbMap. Callers call open() to fill sqlcomm with a
 * writable handle before use, and close() afterwards.
 */
package com.ixbelor.shanshanpendi.db.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixbelor.shanshanpendi.VallaLixApplication;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Database {

	private static Database database;
	/**
	 * Holds the writable handle from open(); null until open() is called.
	 */
	public SQLiteDatabase sqlcomm;// 数据库类，操作数据库用到的类。

	public DatabaseInit dbinit;
	public static final String DB_NAME = "shanshanpendi.db"; // 用户数据库
	public Context context;
	protected Class[] entitys;
	protected Map<String, String[]> indexMap;
	/**
	 * Raising this runs onUpgrade on existing installs, which needs a matching key in updateDbMap.
	 */
	public static final int VERSION = 7; // 版本号

	private Database(Context context, Class[] entitys,Map<String, String[]> indexMap) {
		super();
		this.context = context;
		this.dbinit = new DatabaseInit(context);
		this.entitys = entitys;
		this.indexMap = indexMap;
	}

	public static Database getInstand() {
		if (database == null) {
			// The application context keeps the singleton from holding on to any activity.
			database = new Database(VallaLixApplication.getInstance().getApplicationContext(),DatabaseTablesManage.DATABASE_TABLES_OBJECT,DatabaseTablesManage.DATABASE_TABLES_INDEXS);
		}
		return database;
	}

	public Database open() {
		// The first call may run onCreate or onUpgrade before returning the handle.
		sqlcomm = dbinit.getWritableDatabase();
		return this;
	}

	public void close() {
		try {
			// Errors, such as a null handle when open() was never called, are printed and not
			// rethrown.
			sqlcomm.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void upDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
		dbinit.onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * Non-static inner class, so onCreate and createIndex read the enclosing instance's entity
	 * list and index map.
	 */
	public class DatabaseInit extends SQLiteOpenHelper {

		/**
		 * 构造方法：按数据库名和版本号打开数据库。
		 */
		public DatabaseInit(Context context) {
			super(context, Database.DB_NAME, null, Database.VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Fresh installs get every table in array order and then the indexes, without going
			// through updateDbMap.
			String CrateTable = "";
			for (Class entity : entitys) {
				CrateTable = Database.createTableSql(entity);
				db.execSQL(CrateTable);
				Log.e(getClass().getSimpleName() + "->onCreate","created success table for table " + entity.getSimpleName());
			}
			this.createIndex(db);
		}
		
		
		public void createIndex(SQLiteDatabase db){
			// Each key is a table name whose index is named key_index; the statement has no
			// if-not-exists clause.
			if(indexMap != null && indexMap.size()>0){
				Iterator<String> iterator = indexMap.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					db.execSQL(createTableIndexSql(indexMap.get(key), key));
					Log.d(getClass().getSimpleName() + "->createIndex","created success index for table " + key);
				}
			}
		}


		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				// Each step up runs the list keyed by the target version: 3 to 5 runs "4" then
				// "5". A failing step is logged and aborts the upgrade, so the version is not raised.
				for (int i = oldVersion; i < newVersion; i++) {
					try{
						// A missing key leaves upgradeSqls null, and the resulting exception is
						// rethrown, so updateDbMap needs an entry for every version up to VERSION.
						List<String> upgradeSqls = DatabaseTablesManage.updateDbMap.get((i + 1) + "");
						for (int j = 0; j < upgradeSqls.size(); j++) {
							db.execSQL(upgradeSqls.get(j));
							Log.e(getClass().getSimpleName() + "->onUpgrade","success exec sql " + upgradeSqls.get(j));
						}
					}catch (Exception e) {
						e.printStackTrace();
						throw new RuntimeException(e);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// RuntimeExceptions pass through unchanged and others are wrapped, so the failure
				// reaches SQLiteOpenHelper.
				if (ex instanceof RuntimeException) {
					throw (RuntimeException) ex;
				}
				throw new RuntimeException(ex);
			}
		}
	}
	 

	public static String createTableSql(Class entity) {
		StringBuffer createTabaSql = new StringBuffer();
		String crate = " create table if not exists ";
		// The table takes the simple class name, so two entities with the same simple name share
		// one table.
		String tableName = entity.getSimpleName();
		createTabaSql.append(crate).append(tableName).append(" (");
		Field[] fields = entity.getDeclaredFields();

		StringBuffer table = new StringBuffer();
		try {

			for (Field field : fields) {
				String fname = field.getName();
				if (field.isAnnotationPresent(DataType.class)) {
					DataType getdata = field.getAnnotation(DataType.class);
					// Each annotated field adds its name, a space, type() and length() with no
					// space between them, a space, primaryKey(), then ", "; fields without the
					// annotation are skipped.
					table.append(fname).append(" ").append(getdata.type()).append(getdata.length()).append(" ").append(getdata.primaryKey()).append(", ");
				}
			}
		} catch (Exception ex) {

		}

		Log.d("Darabase",table.toString());
		String tablestr = table.toString();
		int last = tablestr.lastIndexOf(",");
		// Drops the trailing comma; with no annotated fields the result is "create table if not
		// exists X (  ) ".
		if (last > -1) {
			tablestr = tablestr.substring(0, tablestr.lastIndexOf(","));
		}
		createTabaSql.append(tablestr).append(" ) ");

		return createTabaSql.toString();
	}
	
	public static String createTableIndexSql(String[] indexs,String tableName) {
		StringBuffer indexSql = new StringBuffer();
		// create index table_index on table(column1,column2)
		StringBuffer columns = new StringBuffer();
		for (int i = 0; i < indexs.length; i++) {
			columns.append(indexs[i]).append(",");
		}
		// indexs must be non-empty: with no columns lastIndexOf returns -1 and substring throws.
		String columnsSql = columns.substring(0, columns.lastIndexOf(","));
		// Example: Pedometer with {userid, rundate, isUpload} gives " create index Pedometer_index
		// on Pedometer(userid,rundate,isUpload)".
		indexSql.append(" create index ").append(tableName).append("_index on ").append(tableName).append("(").append(columnsSql).append(")");
		return indexSql.toString();
	}

}
