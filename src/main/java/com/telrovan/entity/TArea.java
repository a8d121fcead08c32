package com.telrovan.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A row of the address database witcontact_address.db: children is the comma-separated list of
 * the places directly under parent. The row whose parent is "全国" lists the provinces.
 */
@Table(name = "t_area")
public class TArea extends EntityBase {
	@Column(column = "parent")
	private String parent;
	@Column(column = "children")
	private String children;

	public String getChildren() {
		return children;
	}
}
