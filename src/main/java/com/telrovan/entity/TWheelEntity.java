package com.telrovan.entity;

/**
 * One item of a wheel or a drop-down list: the id it stands for and the text shown.
 */
public class TWheelEntity {
	private int id;
	private String value;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
