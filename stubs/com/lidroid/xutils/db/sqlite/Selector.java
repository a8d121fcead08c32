// Stands in for xUtils 2's com.lidroid.xutils.db.sqlite.Selector: a SELECT on one entity's table.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects one WHERE condition and ORDER BY terms, and builds SQL with ? placeholders only when
 * toSqlInfo is handed the table name, columns and limit; xUtils 2's Selector gets the table name
 * from the entity class and has its own limit and offset methods.
 */
public class Selector {
	private final Class<?> entityType;
	private WhereBuilder whereBuilder;
	private final StringBuilder orderBy = new StringBuilder();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		whereBuilder = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		whereBuilder.and(columnName, op, value);
		return this;
	}

	public Selector or(String columnName, String op, Object value) {
		whereBuilder.or(columnName, op, value);
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ", ").append(columnName).append(desc ? " DESC" : " ASC");
		return this;
	}

	public DbModelSelector select(String... columnExpressions) {
		return new DbModelSelector(this, columnExpressions);
	}

	/** Used by DbUtils. */
	public Class<?> getEntityType() {
		return entityType;
	}

	/** Used by DbUtils: the SELECT of the given columns from the given table; limit 0 means none. */
	public SqlInfo toSqlInfo(String tableName, String columns, int limit) {
		StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ").append(tableName);
		List<Object> args = new ArrayList<Object>();
		if (whereBuilder != null && !whereBuilder.isEmpty()) {
			SqlInfo where = whereBuilder.toSqlInfo();
			sql.append(" WHERE ").append(where.getSql());
			args.addAll(whereBuilder.getArgs());
		}
		sql.append(orderBy);
		if (limit > 0) {
			sql.append(" LIMIT ").append(limit);
		}
		return new SqlInfo(sql.toString(), args);
	}
}
