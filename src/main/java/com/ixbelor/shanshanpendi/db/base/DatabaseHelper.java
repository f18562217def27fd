/*
 * Maps Java classes onto SQLite tables by reflection. A class's simple name is the table name, its
 * fields annotated with DataType are the columns, and the first such field with a non-empty
 * primaryKey is the key. Every operation uses one shared Database instance: it calls open, works
 * through the sqlcomm handle, then calls close. Most data methods are synchronized on the
 * singleton, so their open/close pairs do not interleave. Query rows become objects by matching
 * cursor column positions to a comma-separated column list. Exceptions are caught inside the
 * methods and show up as false, empty, default or partial results.
 */
package com.ixbelor.shanshanpendi.db.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixbelor.framework.utils.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseHelper
{

	/**
	 * Lazily created singleton shared by every caller of getInstand.
	 */
	private static DatabaseHelper databaseHelper;

	/**
	 * Connection wrapper that each query and write opens and closes. It is set right after
	 * construction in getInstand, and re-fetched in the three-argument getObjectList when it is
	 * null.
	 */
	private Database db;

	/**
	 * Synchronized so that two threads cannot each create an instance; the Database is fetched
	 * only on the first call.
	 */
	public synchronized static DatabaseHelper getInstand()
	{
		if (databaseHelper == null)
		{
			databaseHelper = new DatabaseHelper();
			databaseHelper.db = Database.getInstand();
		}
		return databaseHelper;
	}

	private DatabaseHelper()
	{
	}

	/**
	 * 
	 * @param sql
	 */
	public void execSql(String sql)
	{
		try
		{
			// The statement runs as given, with no argument binding. Any failure is printed and
			// swallowed, and the finally block still closes the database.
			db.open();
			db.sqlcomm.execSQL(sql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.close();
		}
	}

	/**
	 * 通过ID获取 数据库数据
	 * 
	 * @param cls Class
	 * @param id Object
	 * @return Object
	 */
	public synchronized Object findById(Class<?> cls, int id)
	{
		// For a class Note with annotated fields id (the key) and name, this builds " select
		// id,name from Note where id = 5". The id is appended as a number, so nothing is bound.
		StringBuffer sql = new StringBuffer();
		sql.append(" select ");
		sql.append(getAllDBParamsStr(cls));
		sql.append(" from ");
		sql.append(cls.getSimpleName());
		sql.append(" where ");
		sql.append(getParmaryKey(cls));
		sql.append(" = ");
		sql.append(id);

		db.open();
		Object obj = null;
		try
		{
			// The instance is created before the query, so when no row matches the caller gets
			// this new object with default field values. Null is returned only if construction
			// itself fails.
			obj = cls.newInstance();
			Cursor cs = db.sqlcomm.rawQuery(sql.toString(), null);
			if (cs != null && cs.getCount() > 0)
			{
				// Every row is written into the same object, so if several rows match, the values
				// of the last row read remain.
				while (cs.moveToNext())
				{
					try
					{
						autoSetObject(cs, getAllDBParamsStr(cls), obj);
					}
					catch (Exception e)
					{
						// 出现异常时停止读取剩余的行
						break;
					}

				}
			}
			cs.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		db.close();
		return obj;
	}

	/**
	 * 执行一个复杂 sql 语句返回想要的类的列表集合
	 * 
	 * @param sql 复杂sql 语句
	 * @param cols select 的所有列
	 * @param cls 返回List<Class> 参数 的类型
	 * @return 结果列表
	 */
	public synchronized List getObjectList(String sql, String cols, Class cls)
	{
		// Rows read before a failing row stay in the list; the first row that cannot be built ends
		// the loop.
		List<Object> list = new ArrayList<Object>();
		db.open();
		try
		{
			Cursor cs = db.sqlcomm.rawQuery(sql, null);
			if (cs != null && cs.getCount() > 0)
			{
				while (cs.moveToNext())
				{
					try
					{
						// cls needs an accessible no-argument constructor. cols must name the
						// selected columns in the query's order, because autoSetObject maps them
						// by position.
						Object obj = cls.newInstance();
						autoSetObject(cs, cols, obj);
						list.add(obj);
					}
					catch (Exception e)
					{
						break;
					}

				}
			}
			cs.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		db.close();
		return list;
	}

	/**
	 * 得到一个类的 数据库 类表
	 * 
	 * @param cls 要生成结果量表的 数据库 类
	 * @param whereMap 一个简单的where 结果 map
	 * @return 结果列表
	 */
	public synchronized List getObjectList(Class<?> cls, Map<String, String> whereMap)
	{
		// The default ordering needs an id column and returns the highest id first.
		return getObjectList(cls, whereMap, " order by id desc ");
	}

	/**
	 * 得到一个类的 数据库 类表
	 * 
	 * @param cls 要生成结果量表的 数据库 类
	 * @param whereMap 一个简单的where 结果 map
	 * @param orderBy 追加在语句末尾的排序部分，可为 null
	 * @return 结果列表
	 */
	public synchronized List getObjectList(Class<?> cls, Map<String, String> whereMap, String orderBy)
	{
		// databaseHelper is the singleton itself, so this refills the same db field used below if
		// it is null.
		if (databaseHelper.db == null)
		{
			databaseHelper.db = Database.getInstand();
		}
		List<Object> list = new ArrayList<Object>();
		db.open();
		try
		{
			StringBuffer sql = new StringBuffer();
			List<String> args = new ArrayList<String>();
			sql.append("select ");
			sql.append(getAllDBParamsStr(cls));
			sql.append(" from ");
			sql.append(cls.getSimpleName());

			if (whereMap != null && whereMap.size() > 0)
			{
				// The always-true "1 = 1" lets every condition be added with a leading " and ".
				// Map keys go into the SQL as written, while their values are bound as ? arguments
				// in iteration order. Example: {type: "2"} yields "... where 1 = 1  and type = ?"
				// with args ["2"].
				sql.append(" where 1 = 1 ");
				for (String key : whereMap.keySet())
				{
					sql.append(" and ");
					sql.append(key);
					sql.append(" = ");
					sql.append("?");
					args.add(String.valueOf(whereMap.get(key)));
				}
			}
			// orderBy is appended with no separator, so it must begin with a space, as the default
			// " order by id desc " does.
			if (orderBy != null)
			{
				sql.append(orderBy);
			}
			Cursor cs = db.sqlcomm.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
			if (cs != null && cs.getCount() > 0)
			{
				while (cs.moveToNext())
				{
					try
					{
						Object obj = cls.newInstance();
						autoSetObject(cs, getAllDBParamsStr(cls), obj);
						list.add(obj);
					}
					catch (Exception e)
					{
						break;
					}

				}
			}
			cs.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		return list;
	}

	/**
	 * 
	 * 得到实体类的所有字段
	 * 
	 * @param cls ：实体类
	 * @return 以逗号分隔的字段名
	 */
	public String getAllDBParamsStr(Class<?> cls)
	{
		try
		{
			// getDeclaredFields leaves out inherited fields. The column order is whatever it
			// returns, and autoSetObject relies on that same order when mapping the cursor.
			Field[] fields = cls.getDeclaredFields();
			StringBuffer sb = new StringBuffer();
			for (Field field : fields)
			{
				if (field.isAnnotationPresent(DataType.class))
				{
					sb.append(field.getName());
					sb.append(",");
				}
			}
			// Drops the trailing comma, so fields id and name give "id,name". With no annotated
			// field the length is 0, substring(0, -1) throws, and the catch returns "".
			return sb.substring(0, sb.length() - 1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 得到所有的字段
	 * 
	 * @param cls
	 * @param isContains 是否包括主键
	 * @return 字段名列表
	 */
	public List<String> getAllDBParamsList(Class<?> cls, boolean isContains)
	{
		List<String> list = new ArrayList<String>();
		try
		{
			Field[] fields = cls.getDeclaredFields();
			for (Field field : fields)
			{
				if (field.isAnnotationPresent(DataType.class))
				{
					// With isContains false, a field whose DataType primaryKey is non-empty is
					// left out, giving the columns an update may overwrite.
					if (!isContains && !field.getAnnotation(DataType.class).primaryKey().isEmpty())// 如果主 键不需要检索则跳过
					{
						continue;
					}
					list.add(field.getName());
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 得到单个类的主属性
	 * 
	 * @param cls:要取得主属性的类
	 * @return 主键字段名
	 */
	public String getParmaryKey(Class<?> cls)
	{
		try
		{
			// 得到所有属性
			Field[] fields = cls.getDeclaredFields();
			for (Field field : fields)
			{
				// Only the first annotated field with a non-empty primaryKey is returned. If there
				// is none the result is "", which callers place into their SQL or field lookups
				// unchanged.
				if (field.isAnnotationPresent(DataType.class) && !field.getAnnotation(DataType.class).primaryKey().isEmpty())
				{
					return field.getName();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 自动映射c：cs从第0列开始 d: cols是select 的全部链名 e:obj 是需要赋值的对象 f:setMap 是返回真实赋值 map将数据都存放的Map中
	 * 
	 * @param cs
	 * @param cols
	 * @param obj
	 */
	public void autoSetObject(Cursor cs, String cols, Object obj, Map<String, Object> setMap)
	{
		String[] args = cols.split(",");
		for (int k = 0; k < args.length; k++)
		{
			// A qualified name such as "n.title" is cut to "title", so joined selects can still
			// map onto field names. Only the text after the first dot is kept.
			if (args[k].indexOf(".") != -1)
			{
				args[k] = args[k].substring(args[k].indexOf(".") + 1, args[k].length());
			}
			// 得到所有的字段
			Field[] fields = obj.getClass().getDeclaredFields();
			for (Field field : fields)
			{
				if (field.getName().equals(args[k]))
				{
					try
					{
						field.setAccessible(true);
						// Cursor column k pairs with the k-th name in cols. Only primitive int
						// fields are read with getInt; every other field gets getString. A field
						// whose type cannot hold a String makes set throw, which is printed, and
						// that column is skipped.
						if (field.getType().getSimpleName().equals("int"))
						{
							int s = cs.getInt(k);
							field.set(obj, s);
							// setMap receives the exact value written to the field, keyed by field
							// name.
							setMap.put(field.getName(), s);
						}
						else
						{
							String s = cs.getString(k);
							field.set(obj, s);
							setMap.put(field.getName(), s);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						// The break in finally ends the field search after the first name match,
						// whether or not the assignment worked.
						break;
					}
				}
			}
		}
	}

	/**
	 * 自动映射：cs从第0列开始，与cols中的列名按顺序对应
	 * 
	 * @param cs
	 * @param cols
	 * @param obj
	 */
	public void autoSetObject(Cursor cs, String cols, Object obj)
	{
		String[] args = cols.split(",");
		for (int k = 0; k < args.length; k++)
		{
			if (args[k].indexOf(".") != -1)
			{
				args[k] = args[k].substring(args[k].indexOf(".") + 1, args[k].length());
			}
			// 得到所有的字段
			Field[] fields = obj.getClass().getDeclaredFields();
			for (Field field : fields)
			{
				if (field.getName().equals(args[k]))
				{
					try
					{
						field.setAccessible(true);
						if (field.getType().getSimpleName().equals("int"))
						{
							// Same positional mapping as the four-argument overload, but failures
							// are dropped silently and nothing is recorded.
							field.set(obj, cs.getInt(k));
						}
						else
						{
							field.set(obj, cs.getString(k));
						}
					}
					catch (Exception e)
					{
					}
					finally
					{
						break;
					}
				}
			}
		}

	}

	/**
	 * 得到普通类映射数据库 map
	 * 
	 * @param obj
	 * @param map
	 */
	public void autoSetObject(Object obj, Map<String, Object> map)
	{
		// Copies every declared field, annotated or not, including null values; a field that
		// cannot be read is skipped.
		Field[] fields = obj.getClass().getDeclaredFields();
		for (Field field : fields)
		{
			try
			{
				field.setAccessible(true);
				map.put(field.getName(), field.get(obj));
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * 功能:获得对象所对应数据库的列名
	 * 
	 * @param cls
	 * @return
	 */
	public String getObjCols(Class<?> cls)
	{
		try
		{
			Field[] fields = cls.getDeclaredFields();
			StringBuffer sb = new StringBuffer();
			for (Field field : fields)
			{
				if (field.isAnnotationPresent(DataType.class))
				{
					sb.append(field.getName());
					sb.append(",");
				}
			}
			// Yields the same list as getAllDBParamsStr. With no annotated field, lastIndexOf
			// gives -1 and the exception path returns "".
			return sb.substring(0, sb.lastIndexOf(","));
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * 功能:批量插入数据
	 * 
	 * 
	 * @param entitys
	 * @return
	 */
	public synchronized boolean inertEntity(List<?> entitys)
	{
		boolean ret = false;
		db.open();
		try
		{
			if (entitys != null && entitys.size() > 0)
			{
				for (int i = 0; i < entitys.size(); i++)
				{
					ContentValues local = new ContentValues();
					Object entity = entitys.get(i);
					// The key column is skipped so SQLite can assign it, comparing trimmed and
					// ignoring case. Null values are left out of ContentValues so the column takes
					// its default. Other values are stored as their toString text.
					String[] cols = getObjCols(entity.getClass()).split(",");
					for (int k = 0; k < cols.length; k++)
					{
						// 针对主键自增的类型
						if (cols[k].trim().equalsIgnoreCase(getParmaryKey(entity.getClass())))
						{
							continue;
						}
						String colsName = cols[k];
						try
						{
							Field field = entity.getClass().getDeclaredField(colsName);
							field.setAccessible(true);
							Object cObj = field.get(entity);
							if (cObj != null)
							{
								local.put(cols[k], cObj.toString());
							}
						}
						catch (Exception e)
						{
						}
					}
					// 插入到对应的数据库 表中
					long resultID = db.sqlcomm.insert(entity.getClass().getSimpleName(), null, local);
					// SQLiteDatabase.insert returns -1 on failure. ret becomes true once any
					// entity in the list is inserted, and a failed entity does not stop the rest.
					if (resultID > 0)
					{
						ret = true;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		return ret;
	}

	/**
	 * 通过主键来更新数据 对象的全部非主键字段都会写入
	 * 
	 * @param obj
	 * @return
	 */
	public synchronized boolean updateByPrimaryKey(Object obj)
	{
		boolean result = false;
		db.open();
		try
		{
			Class<?> cls = obj.getClass();
			ContentValues values = new ContentValues();
			// 获取到所以的参数 除了主键
			List<String> keyList = getAllDBParamsList(cls, false);
			// 取出对应的值 放到 contentvalues 中
			for (String key : keyList)
			{
				// Unlike the inserts, a null field is written as SQL NULL, so every non-key column
				// is overwritten.
				Field field = cls.getDeclaredField(key);
				field.setAccessible(true);
				Object fieldValue = field.get(obj);
				values.put(key, fieldValue == null ? null : fieldValue.toString());
			}
			// 主键属性
			String parmaryKey = getParmaryKey(obj.getClass());
			Field parField = obj.getClass().getDeclaredField(parmaryKey);
			parField.setAccessible(true);
			Object parValue = parField.get(obj);
			// The key value is concatenated into the where clause rather than bound, e.g. "id =
			// 5".
			int ret = db.sqlcomm.update(obj.getClass().getSimpleName(), values, parmaryKey + " = " + parValue, null);
			// update returns the count of changed rows, so zero matches still count as success;
			// false comes only from an exception.
			if (ret >= 0)
			{
				result = true;
			}
		}
		catch (Exception e)
		{
		}
		db.close();
		return result;
	}

	/**
	 * 根据所给实体类主键去更新 值
	 * 
	 * @param obj
	 * @param parameter
	 * @return
	 */
	public synchronized boolean updateByPrimaryKey(Object obj, Map<String, String> parameter)
	{
		boolean result = false;
		db.open();
		try
		{
			ContentValues values = new ContentValues();
			// 取出对应的值 放到 contentvalues 中
			for (String key : parameter.keySet())
			{
				// Only the columns named in the map change, each set to its string value. The
				// object supplies just its key value.
				values.put(key, parameter.get(key));
			}
			// 主键属性
			String parmaryKey = getParmaryKey(obj.getClass());
			Field parField = obj.getClass().getDeclaredField(parmaryKey);
			parField.setAccessible(true);
			Object parValue = parField.get(obj);

			int ret = db.sqlcomm.update(obj.getClass().getSimpleName(), values, parmaryKey + " = " + parValue, null);
			if (ret >= 0)
			{
				result = true;
			}
		}
		catch (Exception e)
		{
		}
		db.close();
		return result;
	}

	/**
	 * 插入数据
	 * 
	 * @param entity
	 * @return 重新查询出的已插入对象
	 */
	public synchronized Object inertWidthEntity(Object entity)
	{
		Object instObject = null;
		db.open();
		try
		{
			if (entity != null)
			{
				ContentValues local = new ContentValues();
				String[] cols = getObjCols(entity.getClass()).split(",");
				for (int k = 0; k < cols.length; k++)
				{
					// 针对主键自增的类型
					if (cols[k].trim().equalsIgnoreCase(getParmaryKey(entity.getClass())))
					{
						continue;
					}
					String colsName = cols[k];
					try
					{
						Field field = entity.getClass().getDeclaredField(colsName);
						field.setAccessible(true);
						Object cObj = field.get(entity);
						if (cObj != null)
						{
							local.put(cols[k], cObj.toString());
						}
					}
					catch (Exception e)
					{
					}
				}
				// 插入到对应的数据库 表中
				long resultID = db.sqlcomm.insert(entity.getClass().getSimpleName(), null, local);
				// Unlike the list overload, a result of 0 also counts as success here.
				if (resultID >= 0)
				{
					// 查询刚插入的 ID
					Cursor cursor = db.sqlcomm.rawQuery("select LAST_INSERT_ROWID()", null);
					// LAST_INSERT_ROWID is read on the same connection right after the insert.
					// insertId stays -1 if no row comes back.
					int insertId = -1;
					if (cursor != null && cursor.getCount() > 0)
					{
						try
						{
							while (cursor.moveToNext())
							{
								insertId = cursor.getInt(0);
							}
						}
						catch (Exception e)
						{
						}
					}
					cursor.close();
					// The entity is re-read through findById with the new row id as the key value.
					// findById opens and closes the database itself. It is synchronized on the
					// object this thread already holds, so the call does not block.
					instObject = findById(entity.getClass(), insertId);
				}
			}
		}
		catch (Exception e)
		{
			LogUtil.e(e.toString());
		}
		db.close();
		return instObject;
	}

	/**
	 * 单个实体类进行插入
	 * 
	 * @param entity
	 * @return
	 */
	public synchronized boolean inertEntity(Object entity)
	{
		boolean ret = false;
		db.open();
		if (entity != null)
		{
			try
			{
				ContentValues local = new ContentValues();
				String[] cols = getObjCols(entity.getClass()).split(",");
				for (int k = 0; k < cols.length; k++)
				{
					// 针对主键自增的类型
					if (cols[k].trim().equalsIgnoreCase(getParmaryKey(entity.getClass())))
					{
						continue;
					}
					String colsName = cols[k];
					try
					{
						Field field = entity.getClass().getDeclaredField(colsName);
						field.setAccessible(true);
						Object cObj = field.get(entity);
						if (cObj != null)
						{
							local.put(cols[k], cObj.toString());
						}
					}
					catch (Exception e)
					{
					}

				}
				// 插入到对应的数据库 表中
				long resultID = db.sqlcomm.insert(entity.getClass().getSimpleName(), null, local);
				if (resultID >= 0)
				{
					ret = true;
				}

			}
			catch (Exception e)
			{
			}
		}

		db.close();
		return ret;
	}

	/**
	 * 根据id删除数据
	 * 
	 * @param cls
	 * @param id
	 * @return
	 */
	public boolean deleteById(Class<?> cls, String id)
	{
		db.open();
		boolean result = false;
		try
		{
			StringBuffer sql = new StringBuffer();
			sql.append(getParmaryKey(cls));
			sql.append(" = ");
			sql.append("?");
			// The id is bound as an argument; the result is true only when at least one row was
			// removed.
			int ret = db.sqlcomm.delete(cls.getSimpleName(), sql.toString(), new String[] { String.valueOf(id) });
			if (ret > 0)
			{
				result = true;
			}
		}
		catch (Exception e)
		{
		}
		db.close();
		return result;
	}

	/**
	 * 删除一个类全部数据
	 * 
	 * @param cls
	 * @return
	 */
	public boolean deleteAllData(Class<?> cls)
	{
		db.open();
		boolean result = false;
		try
		{
			StringBuffer sql = new StringBuffer();
			// A null where clause deletes every row of the table named after the class. The result
			// is true only when delete reports more than zero.
			int ret = db.sqlcomm.delete(cls.getSimpleName(), null, null);
			if (ret > 0)
			{
				result = true;
			}
		}
		catch (Exception e)
		{
		}
		db.close();
		return result;
	}

	/**
	 * 求某个字段的总和
	 * 
	 * @param item 字段名
	 * @param wheres 参数
	 * @param cls 表名
	 * @return
	 */
	public Long findSumBySql(String item, Map<String, String> wheres, String cls)
	{
		Long result = 0L;

		db.open();

		try
		{

			StringBuffer sql = new StringBuffer();
			List<String> args = new ArrayList<String>();
			// item and cls go straight into the SQL text as column and table names; only the where
			// values are bound. Example: item "amount", cls "Bill", wheres {uid: "3"} gives
			// "select sum(amount) from Bill  where 1 = 1  and uid = ? " with args ["3"].
			sql.append(String.format("select sum(%s) from %s ", item, cls));
			if (wheres != null && wheres.size() > 0)
			{
				sql.append(" where 1 = 1 ");
				for (String key : wheres.keySet())
				{
					sql.append(String.format(" and %s = ? ", key));
					args.add(String.valueOf(wheres.get(key)));
				}
			}

			Cursor cs = db.sqlcomm.rawQuery(sql.toString(), args.toArray(new String[args.size()]));

			if (cs != null && cs.getCount() > 0)
			{
				cs.moveToNext();
				// An aggregate without group by yields a single row, so only the first row is
				// read. On any exception the initial 0 is returned.
				result = cs.getLong(0);
			}
			cs.close();

		}
		catch (Exception e)
		{
		}

		db.close();

		return result;
	}

}
