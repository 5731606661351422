// Stand-in for xUtils (com.lidroid.xutils): its DbUtils, an entity store over android.database.sqlite.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each entity lives in the table its {@link Table} names, one column per {@link Column} field, and its
 * unannotated int field {@code id} is the auto-increment key. A table is made when first used.
 */
public class DbUtils {
	private final SQLiteDatabase db;
	private final Set<Class<?>> madeTables = new HashSet<Class<?>>();
	private boolean allowTransaction;
	private boolean debug;

	public static class DaoConfig {
		private final Context context;
		private int dbVersion = 1;

		public DaoConfig(Context context) {
			this.context = context;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}
	}

	private DbUtils(DaoConfig config) {
		db = config.context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null);
		// Only records the version: when the stored version differs and no upgrade listener is
		// set, xUtils drops the tables, which this stub never does.
		db.setVersion(config.dbVersion);
	}

	public static DbUtils create(DaoConfig config) {
		// Each call opens a new store, whereas xUtils hands back one shared instance per database
		// name.
		return new DbUtils(config);
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public void save(Object entity) throws DbException {
		try {
			db.insertOrThrow(table(entity.getClass()), null, values(entity));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		WhereBuilder where = selector.getWhere();
		List<T> list = new ArrayList<T>();
		try {
			String table = table(type);
			if (debug) {
				// Only selects are logged, and as a summary rather than the statement; xUtils logs
				// every SQL statement it runs when debug is on.
				LogUtils.d("select " + table + (where == null ? "" : " where " + where.getSql()));
			}
			Cursor c = db.query(table, null, where == null ? null : where.getSql(),
					where == null ? null : where.getArgs(), null, null, selector.getOrderBy(), selector.getLimit());
			try {
				Constructor<?> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				while (c.moveToNext()) {
					Object entity = constructor.newInstance();
					idField(type).setInt(entity, c.getInt(c.getColumnIndex("id")));
					for (Field f : fields(type)) {
						read(c, c.getColumnIndex(name(f)), f, entity);
					}
					list.add((T) entity);
				}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector.limit(1));
		return list.isEmpty() ? null : list.get(0);
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		try {
			db.delete(table(entityType), where.getSql(), where.getArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Writes every column of each entity back to the row of its id. */
	public void updateAll(List<?> entities) throws DbException {
		byId(entities, true);
	}

	public void deleteAll(List<?> entities) throws DbException {
		byId(entities, false);
	}

	private void byId(List<?> entities, boolean update) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		if (allowTransaction) {
			db.beginTransaction();
		}
		try {
			for (Object entity : entities) {
				String table = table(entity.getClass());
				String[] id = { String.valueOf(idField(entity.getClass()).getInt(entity)) };
				if (update) {
					db.update(table, values(entity), "\"id\" = ?", id);
				} else {
					db.delete(table, "\"id\" = ?", id);
				}
			}
			if (allowTransaction) {
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (allowTransaction) {
				db.endTransaction();
			}
		}
	}

	/** The entity's table name, making the table first if this store has not yet. */
	private String table(Class<?> type) {
		String table = type.getAnnotation(Table.class).name();
		if (madeTables.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table)
					.append("\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : fields(type)) {
				Class<?> t = f.getType();
				sql.append(", \"").append(name(f)).append("\" ").append(t == String.class ? "TEXT"
						: t == float.class || t == double.class ? "REAL" : "INTEGER");
			}
			db.execSQL(sql.append(")").toString());
		}
		return table;
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			if (f.isAnnotationPresent(Column.class)) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static String name(Field f) {
		return f.getAnnotation(Column.class).column();
	}

	private static Field idField(Class<?> type) throws NoSuchFieldException {
		Field f = type.getDeclaredField("id");
		f.setAccessible(true);
		return f;
	}

	private static ContentValues values(Object entity) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field f : fields(entity.getClass())) {
			Object v = f.get(entity);
			String key = name(f);
			if (v == null) {
				values.putNull(key);
			} else if (v instanceof Boolean) {
				values.put(key, (Boolean) v ? 1 : 0);
			} else if (v instanceof Date) {
				values.put(key, ((Date) v).getTime());
			} else if (v instanceof Integer) {
				values.put(key, (Integer) v);
			} else if (v instanceof Float) {
				values.put(key, (Float) v);
			} else if (v instanceof Double) {
				values.put(key, (Double) v);
			} else {
				values.put(key, v.toString());
			}
		}
		return values;
	}

	private static void read(Cursor c, int i, Field f, Object entity) throws Exception {
		Class<?> t = f.getType();
		if (c.isNull(i)) {
			if (!t.isPrimitive()) {
				f.set(entity, null);
			}
		} else if (t == String.class) {
			f.set(entity, c.getString(i));
		} else if (t == Date.class) {
			f.set(entity, new Date(c.getLong(i)));
		} else if (t == boolean.class) {
			f.setBoolean(entity, c.getInt(i) != 0);
		} else if (t == int.class) {
			f.setInt(entity, c.getInt(i));
		} else if (t == float.class) {
			f.setFloat(entity, c.getFloat(i));
		} else if (t == double.class) {
			f.setDouble(entity, c.getDouble(i));
		}
	}
}
