// Stands in for xUtils 2's com.lidroid.xutils.db.table.DbModel: one row of DbUtils.findDbModelAll, by column name.
package com.lidroid.xutils.db.table;

import java.util.HashMap;

public class DbModel {
	private final HashMap<String, String> values = new HashMap<String, String>();

	public DbModel(HashMap<String, String> values) {
		this.values.putAll(values);
	}

	public String getString(String columnName) {
		return values.get(columnName);
	}
}
