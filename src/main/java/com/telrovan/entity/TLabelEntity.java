package com.telrovan.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 标签, kept in the main database. label_type is the id of the category a label belongs to.
 */
@Table(name = "t_label")
public class TLabelEntity extends EntityBase {
	@Column(column = "label_type")
	private int label_type;// 标签类别
	@Column(column = "label_name")
	private String label_name;// 标签名称

	public String getLabelName() {
		return label_name;
	}
}
