// Stands in for xUtils 2's com.lidroid.xutils.db.sqlite.SqlInfo: an SQL text with its bound values.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SqlInfo {
	private final String sql;
	private final List<Object> bindArgs;

	public SqlInfo(String sql, Object... bindArgs) {
		this.sql = sql;
		this.bindArgs = new ArrayList<Object>(Arrays.asList(bindArgs));
	}

	SqlInfo(String sql, List<Object> bindArgs) {
		this.sql = sql;
		this.bindArgs = bindArgs;
	}

	/** Used by DbUtils. */
	public String getSql() {
		return sql;
	}

	/** Used by DbUtils: the bound values as text (SQLite's column affinity converts them back). */
	public String[] getBindArgsAsStrings() {
		String[] args = new String[bindArgs.size()];
		for (int i = 0; i < args.length; i++) {
			args[i] = String.valueOf(bindArgs.get(i));
		}
		return args;
	}
}
