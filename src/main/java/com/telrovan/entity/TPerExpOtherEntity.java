/*
 * Maps one entry of other experience for a contact to the t_per_exp_other SQLite table through
 * xUtils annotations, with no Gson @Expose markers. An entry records a related unit, a role and a
 * period. The category and the relation are strings, the dates are unparsed strings, and every
 * text field except the owner GUID starts as "".
 */
package com.telrovan.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "t_per_exp_other")
public class TPerExpOtherEntity extends EntityBase {
    
	/**
	 * 所有者通讯录id
	 */
    @Column(column = "per_addr_list_id")
    private int per_addr_list_id;  
	/**
	 * 所有者GUID
	 */
    @Column(column = "per_user_guid")
    private String per_user_guid;  
	/**
	 * 关系分类:枚举
	 */
    @Column(column = "per_other_exp_type")
    private String per_other_exp_type = "";
	/**
	 * 相关单位名称
	 */
    @Column(column = "per_other_exp_unit")
    private String per_other_exp_unit = "";
	/**
	 * 相关单位职务
	 */
    @Column(column = "per_other_exp_work")
    private String per_other_exp_work = "";
	/**
	 * 开始时间
	 */
    @Column(column = "per_other_exp_start_time")
    private String per_other_exp_start_time = "";
	/**
	 * 结束时间
	 */
    @Column(column = "per_other_exp_end_time")
    private String per_other_exp_end_time = "";
	/**
	 * 优秀荣誉
	 */
    @Column(column = "per_other_exp_honor")
    private String per_other_exp_honor = "";
	/**
	 * 其他关系:枚举
	 */
    @Column(column = "per_other_relation")
    private String per_other_relation = "";
    
	
	/**
	 * No-argument constructor for reflective creation; it applies the "" initialisers to each
	 * instance.
	 */
	public TPerExpOtherEntity()
	{	
	}
    
	public int getPer_addr_list_id() {
		return per_addr_list_id;
	}

	public void setPer_addr_list_id(int per_addr_list_id) {
		this.per_addr_list_id = per_addr_list_id;
	}
	
	/**
	 * The category is a free string; no check ties it to the enumeration named in its column
	 * comment.
	 */
	public String getPerOtherExpType() {
		return per_other_exp_type;
	}

	public void setPerOtherExpType(String perOtherExpType) {
		this.per_other_exp_type = perOtherExpType;
	}

	public String getPerOtherExpUnit() {
		return per_other_exp_unit;
	}

	public void setPerOtherExpUnit(String perOtherExpUnit) {
		this.per_other_exp_unit = perOtherExpUnit;
	}

	/**
	 * The work accessors are spelled getPerOtherExptWork and setPerOtherExptWork, while the field
	 * and column are per_other_exp_work. Callers must use the accessor spelling as it stands.
	 */
	public String getPerOtherExptWork() {
		return per_other_exp_work;
	}

	public void setPerOtherExptWork(String perOtherExptWork) {
		this.per_other_exp_work = perOtherExptWork;
	}

	/**
	 * Start and end times are stored as given, with no parsing or ordering check.
	 */
	public String getPerOtherExpStartTime() {
		return per_other_exp_start_time;
	}

	public void setPerOtherExpStartTime(String perOtherExpStartTime) {
		this.per_other_exp_start_time = perOtherExpStartTime;
	}

	public String getPerOtherExpEndTime() {
		return per_other_exp_end_time;
	}

	public void setPerOtherExpEndTime(String perOtherExpEndTime) {
		this.per_other_exp_end_time = perOtherExpEndTime;
	}

	public String getPerOtherExpHonor() {
		return per_other_exp_honor;
	}

	public void setPerOtherExpHonor(String perOtherExpHonor) {
		this.per_other_exp_honor = perOtherExpHonor;
	}

	public String getPer_user_guid() {
		return per_user_guid;
	}

	public void setPer_user_guid(String per_user_guid) {
		this.per_user_guid = per_user_guid;
	}

	public String getPer_other_relation() {
		return per_other_relation;
	}

	public void setPer_other_relation(String per_other_relation) {
		this.per_other_relation = per_other_relation;
	}
}
