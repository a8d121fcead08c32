// Stands in for xUtils 2's com.lidroid.xutils.db.sqlite.WhereBuilder: a WHERE condition with bound values.
// Operators: "=", "<>", ">", "like" and so on as given; "in" takes an int[], an Object[] or an Iterable;
// a null value with "=" or "<>" becomes IS NULL / IS NOT NULL.
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder where = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().append(null, columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		return append("AND", columnName, op, value);
	}

	WhereBuilder or(String columnName, String op, Object value) {
		return append("OR", columnName, op, value);
	}

	WhereBuilder append(String logic, String columnName, String op, Object value) {
		if (where.length() > 0) {
			where.append(' ').append(logic).append(' ');
		}
		where.append(columnName);
		String o = op.trim().toUpperCase();
		if (o.equals("IN")) {
			List<Object> items = new ArrayList<Object>();
			if (value instanceof Iterable) {
				for (Object item : (Iterable<?>) value) {
					items.add(item);
				}
			} else if (value != null && value.getClass().isArray()) {
				for (int i = 0; i < Array.getLength(value); i++) {
					items.add(Array.get(value, i));
				}
			} else {
				items.add(value);
			}
			where.append(" IN (");
			for (int i = 0; i < items.size(); i++) {
				where.append(i == 0 ? "?" : ",?");
				args.add(items.get(i));
			}
			where.append(')');
		} else if (value == null) {
			where.append(o.equals("=") ? " IS NULL" : " IS NOT NULL");
		} else {
			where.append(' ').append(op).append(" ?");
			args.add(value);
		}
		return this;
	}

	/** Used by DbUtils and Selector: the condition without the WHERE keyword, with its values. */
	public SqlInfo toSqlInfo() {
		return new SqlInfo(where.toString(), new ArrayList<Object>(args));
	}

	boolean isEmpty() {
		return where.length() == 0;
	}

	List<Object> getArgs() {
		return args;
	}
}
