// Stands in for xUtils 2's com.lidroid.xutils.exception.DbException: thrown by every DbUtils method.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause);
	}
}
