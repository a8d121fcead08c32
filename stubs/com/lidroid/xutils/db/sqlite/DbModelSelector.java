// Stands in for xUtils 2's com.lidroid.xutils.db.sqlite.DbModelSelector: a SELECT of chosen columns,
// read back as DbModel rows.
package com.lidroid.xutils.db.sqlite;

public class DbModelSelector {
	private final Selector selector;
	private final String[] columnExpressions;

	DbModelSelector(Selector selector, String[] columnExpressions) {
		this.selector = selector;
		this.columnExpressions = columnExpressions;
	}

	public DbModelSelector where(String columnName, String op, Object value) {
		selector.where(columnName, op, value);
		return this;
	}

	/** Used by DbUtils. */
	public Class<?> getEntityType() {
		return selector.getEntityType();
	}

	/** Used by DbUtils. */
	public SqlInfo toSqlInfo(String tableName) {
		StringBuilder columns = new StringBuilder();
		for (String c : columnExpressions) {
			columns.append(columns.length() == 0 ? "" : ", ").append(c);
		}
		return selector.toSqlInfo(tableName, columns.length() == 0 ? "*" : columns.toString(), 0);
	}
}
