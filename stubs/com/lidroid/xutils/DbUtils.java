// Stands in for xUtils 2's com.lidroid.xutils.DbUtils: a small SQLite ORM over android.database.sqlite.
// A table comes from the entity's @Table and its @Column fields (String, int, float), base classes first;
// the field "id" without @Column is the INTEGER PRIMARY KEY AUTOINCREMENT. Values are bound parameters.
// Saving creates a missing table; update and delete on a missing table do nothing, findFirst gives null
// and findAll an empty list.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DbUtils {
	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private static final HashMap<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
	private static final HashMap<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

	private final String dbName;
	private final SQLiteDatabase database;
	private boolean allowTransaction;

	private DbUtils(String dbName, SQLiteDatabase database) {
		this.dbName = dbName;
		this.database = database;
	}

	/**
	 * One instance per database file until close(); an absolute dbName is used as the file's path.
	 * Keyed by the file, not the name: each Robolectric test has its own data folder.
	 */
	public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		File file = dbName.startsWith("/") ? new File(dbName) : context.getDatabasePath(dbName);
		DbUtils dao = INSTANCES.get(file.getPath());
		if (dao == null || !dao.database.isOpen()) {
			file.getParentFile().mkdirs();
			dao = new DbUtils(file.getPath(), SQLiteDatabase.openOrCreateDatabase(file, null));
			INSTANCES.put(file.getPath(), dao);
		}
		int oldVersion = dao.database.getVersion();
		// With no listener this stub only sets the new version and keeps every table, unlike
		// xUtils, which drops all tables when the stored version differs and no DbUpgradeListener
		// is given; a stored version of 0 (a new file) runs no upgrade in either.
		if (oldVersion != dbVersion) {
			if (oldVersion != 0 && listener != null) {
				listener.onUpgrade(dao, oldVersion, dbVersion);
			}
			dao.database.setVersion(dbVersion);
		}
		return dao;
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void close() {
		synchronized (DbUtils.class) {
			if (INSTANCES.get(dbName) == this) {
				INSTANCES.remove(dbName);
			}
		}
		database.close();
	}

	// ---------------------------------------------------------------- schema and raw SQL

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		try {
			createTable(table(entityType));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void dropTable(Class<?> entityType) throws DbException {
		execNonQuery("DROP TABLE IF EXISTS " + table(entityType).name);
	}

	public void execNonQuery(String sql) throws DbException {
		try {
			database.execSQL(sql);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public Cursor execQuery(String sql) throws DbException {
		return execQuery(new SqlInfo(sql));
	}

	public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
		try {
			return database.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrings());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	// ---------------------------------------------------------------- writes

	public void save(Object entity) throws DbException {
		saveAll(Arrays.asList(entity), false);
	}

	public void saveAll(List<?> entities) throws DbException {
		saveAll(entities, false);
	}

	/** Saves and writes the new id back into the entity. */
	public boolean saveBindingId(Object entity) throws DbException {
		saveAll(Arrays.asList(entity), true);
		return true;
	}

	public void saveBindingIdAll(List<?> entities) throws DbException {
		saveAll(entities, true);
	}

	/** Replaces the row with the entity's id when the id is not 0, otherwise saves it and binds the new id. */
	public void saveOrUpdate(Object entity) throws DbException {
		begin();
		try {
			TableInfo t = table(entity.getClass());
			createTable(t);
			int id = t.id.getInt(entity);
			if (id != 0) {
				ContentValues values = t.values(entity, null);
				values.put("id", id);
				database.replaceOrThrow(t.name, null, values);
			} else {
				t.id.setInt(entity, (int) database.insertOrThrow(t.name, null, t.values(entity, null)));
			}
			success();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			end();
		}
	}

	/** Updates the row with the entity's id: the named columns, or all of them when none are named. */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		TableInfo t = table(entity.getClass());
		try {
			update(t, t.values(entity, updateColumnNames), "id=?", new String[] { String.valueOf(t.id.getInt(entity)) });
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
		TableInfo t = table(entity.getClass());
		SqlInfo where = whereBuilder.toSqlInfo();
		try {
			update(t, t.values(entity, updateColumnNames), where.getSql(), where.getBindArgsAsStrings());
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** Deletes the row with the entity's id. */
	public void delete(Object entity) throws DbException {
		TableInfo t = table(entity.getClass());
		try {
			delete(t, "id=?", new String[] { String.valueOf(t.id.getInt(entity)) });
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		SqlInfo where = whereBuilder.toSqlInfo();
		delete(table(entityType), where.getSql(), where.getBindArgsAsStrings());
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		delete(table(entityType), null, null);
	}

	// ---------------------------------------------------------------- reads

	/** The first matching row, or null when there is none or the table does not exist. */
	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		List<Object> list = find(selector, 1);
		return list.isEmpty() ? null : (T) list.get(0);
	}

	/** The matching rows; an empty list when the table does not exist. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) find(selector, 0);
	}

	public <T> T findFirst(Class<T> entityType) throws DbException {
		return findFirst(Selector.from(entityType));
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		return findFirst(Selector.from(entityType).where("id", "=", idValue));
	}

	public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
		List<DbModel> list = new ArrayList<DbModel>();
		TableInfo t = table(selector.getEntityType());
		if (!tableExists(t)) {
			return list;
		}
		Cursor cursor = execQuery(selector.toSqlInfo(t.name));
		try {
			while (cursor.moveToNext()) {
				HashMap<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(new DbModel(row));
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	// ---------------------------------------------------------------- internals

	private void begin() throws DbException {
		if (allowTransaction) {
			try {
				database.beginTransaction();
			} catch (Exception e) {
				throw new DbException(e);
			}
		}
	}

	private void success() {
		if (allowTransaction) {
			database.setTransactionSuccessful();
		}
	}

	private void end() {
		if (allowTransaction) {
			database.endTransaction();
		}
	}

	private void saveAll(List<?> entities, boolean bindId) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		begin();
		try {
			for (Object entity : entities) {
				TableInfo t = table(entity.getClass());
				createTable(t);
				long id = database.insertOrThrow(t.name, null, t.values(entity, null));
				if (bindId) {
					t.id.setInt(entity, (int) id);
				}
			}
			success();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			end();
		}
	}

	private void update(TableInfo t, ContentValues values, String where, String[] args) throws DbException {
		if (!tableExists(t)) {
			return;
		}
		begin();
		try {
			database.update(t.name, values, where, args);
			success();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			end();
		}
	}

	private void delete(TableInfo t, String where, String[] args) throws DbException {
		if (!tableExists(t)) {
			return;
		}
		begin();
		try {
			database.delete(t.name, where, args);
			success();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			end();
		}
	}

	private List<Object> find(Selector selector, int limit) throws DbException {
		List<Object> list = new ArrayList<Object>();
		TableInfo t = table(selector.getEntityType());
		if (!tableExists(t)) {
			return list;
		}
		Cursor cursor = execQuery(selector.toSqlInfo(t.name, "*", limit));
		try {
			Constructor<?> constructor = selector.getEntityType().getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				Object entity = constructor.newInstance();
				t.read(entity, cursor);
				list.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private boolean tableExists(TableInfo t) throws DbException {
		Cursor cursor = execQuery(new SqlInfo("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", t.name));
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	private void createTable(TableInfo t) throws DbException {
		if (tableExists(t)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(t.name)
				.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (int i = 0; i < t.fields.size(); i++) {
			Class<?> type = t.fields.get(i).getType();
			// Only int fields get INTEGER and float fields REAL in this stub; every other field
			// type is stored as its toString() text, whereas xUtils maps types such as long,
			// boolean and Date to their own column types through its column converters.
			sql.append(", ").append(t.columns.get(i)).append(type == int.class ? " INTEGER" : type == float.class ? " REAL" : " TEXT");
		}
		execNonQuery(sql.append(')').toString());
		if (t.execAfterTableCreated.length() > 0) {
			execNonQuery(t.execAfterTableCreated);
		}
	}

	private static synchronized TableInfo table(Class<?> entityType) {
		TableInfo t = TABLES.get(entityType);
		if (t == null) {
			t = new TableInfo(entityType);
			TABLES.put(entityType, t);
		}
		return t;
	}

	/** An entity class's table: its name, the id field and the @Column fields in declaration order. */
	private static class TableInfo {
		final String name;
		final String execAfterTableCreated;
		Field id;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();

		TableInfo(Class<?> entityType) {
			Table table = entityType.getAnnotation(Table.class);
			name = table != null ? table.name() : entityType.getName().replace('.', '_');
			execAfterTableCreated = table != null ? table.execAfterTableCreated() : "";
			List<Class<?>> classes = new ArrayList<Class<?>>();
			for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
				classes.add(0, c);
			}
			for (Class<?> c : classes) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Transient.class)) {
						continue;
					}
					Column column = f.getAnnotation(Column.class);
					if (column != null) {
						f.setAccessible(true);
						fields.add(f);
						columns.add(column.column());
					} else if (f.getName().equals("id")) {
						f.setAccessible(true);
						id = f;
					}
				}
			}
		}

		/** The named columns' values, or all columns' when none are named; the id is never included. */
		ContentValues values(Object entity, String[] only) throws IllegalAccessException {
			List<String> names = only == null || only.length == 0 ? columns : Arrays.asList(only);
			ContentValues values = new ContentValues();
			for (int i = 0; i < fields.size(); i++) {
				if (!names.contains(columns.get(i))) {
					continue;
				}
				Object value = fields.get(i).get(entity);
				if (value == null) {
					values.putNull(columns.get(i));
				} else if (value instanceof Integer) {
					values.put(columns.get(i), (Integer) value);
				} else if (value instanceof Float) {
					values.put(columns.get(i), (Float) value);
				} else {
					values.put(columns.get(i), value.toString());
				}
			}
			return values;
		}

		void read(Object entity, Cursor cursor) throws IllegalAccessException {
			int index = cursor.getColumnIndex("id");
			if (id != null && index >= 0) {
				id.setInt(entity, cursor.getInt(index));
			}
			for (int i = 0; i < fields.size(); i++) {
				index = cursor.getColumnIndex(columns.get(i));
				if (index < 0) {
					continue;
				}
				Field f = fields.get(i);
				if (f.getType() == int.class) {
					f.setInt(entity, cursor.getInt(index));
				} else if (f.getType() == float.class) {
					f.setFloat(entity, cursor.getFloat(index));
				} else {
					// Any field that is neither int nor float is given the column's String here,
					// so a long, boolean or Date field fails with an IllegalArgumentException,
					// where xUtils converts such columns back to the field's type.
					f.set(entity, cursor.getString(index));
				}
			}
		}
	}
}
