package com.telrovan.entity;

/**
 * Base of the table entities. id is the table's auto-increment key: xUtils finds it by its
 * name "id", so it carries no annotation. It is not @Expose, so the Expose-only uploads leave it
 * out, but a plain Gson round trip keeps it.
 */
public class EntityBase {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
