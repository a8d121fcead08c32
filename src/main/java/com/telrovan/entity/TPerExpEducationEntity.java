/*
 * Maps one education-history entry for a contact to the t_per_exp_education SQLite table through
 * xUtils @Table and @Column annotations. No field carries Gson @Expose, so a Gson instance that
 * honours @Expose would serialise none of them. Every value, including the start and end times, is
 * stored as a string, and the owner is identified by the address-list id and the GUID.
 */
package com.telrovan.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "t_per_exp_education")
public class TPerExpEducationEntity extends EntityBase 
{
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
	 * 教育类型:枚举
	 */
    @Column(column = "per_education_type")
    private String per_education_type = "";
	/**
	 * 学校名称
	 */
    @Column(column = "per_school_name")
    private String per_school_name = "";    
	/**
	 * 学校院系
	 */
    @Column(column = "per_school_dept")
    private String per_school_dept = "";
	/**
	 * 班级编号
	 */
    @Column(column = "per_school_class")
    private String per_school_class = "";
	/**
	 * 班级职位
	 */
    @Column(column = "per_school_position")
    private String per_school_position= "";
	/**
	 * 开始时间
	 */
    @Column(column = "per_school_start_time")
    private String per_school_start_time = "";
	/**
	 * 结束时间
	 */
    @Column(column = "per_school_end_time")
    private String per_school_end_time = "";
	/**
	 * 在校荣誉
	 */
    @Column(column = "per_school_honor")
    private String per_school_honor;
	/**
	 * 同学关系:枚举
	 */
    @Column(column = "per_school_relation")
    private String per_school_relation = "";
	
    /**
     * Public no-argument constructor for reflective creation; field initialisers run here, so most
     * text fields start as "".
     */
    public TPerExpEducationEntity()
	{	
	}
    
	public int getPer_addr_list_id() {
		return per_addr_list_id;
	}

	public void setPer_addr_list_id(int per_addr_list_id) {
		this.per_addr_list_id = per_addr_list_id;
	}
	
	/**
	 * The education type is held as a plain string even though its column comment marks it as an
	 * enumeration. Any string is accepted, and nothing here checks it against allowed values.
	 */
	public String getPerEducationType() {
		return per_education_type;
	}

	public void setPerEducationType(String perEducationType) {
		this.per_education_type = perEducationType;
	}

	public String getPerSchoolName() {
		return per_school_name;
	}

	public void setPerSchoolName(String perSchoolName) {
		this.per_school_name = perSchoolName;
	}

	public String getPerSchoolDept() {
		return per_school_dept;
	}

	public void setPerSchoolDept(String perSchoolDept) {
		this.per_school_dept = perSchoolDept;
	}

	public String getPerSchoolClass() {
		return per_school_class;
	}

	public void setPerSchoolClass(String perSchoolClass) {
		this.per_school_class = perSchoolClass;
	}

	public String getPerSchoolPosition() {
		return per_school_position;
	}

	public void setPerSchoolPosition(String perSchoolPosition) {
		this.per_school_position = perSchoolPosition;
	}

	/**
	 * Start and end times are free strings with no parsing or ordering check, so an end before the
	 * start is stored exactly as given.
	 */
	public String getPerSchoolStartTime() {
		return per_school_start_time;
	}

	public void setPerSchoolStartTime(String perSchoolStartTime) {
		this.per_school_start_time = perSchoolStartTime;
	}

	public String getPerSchoolEndTime() {
		return per_school_end_time;
	}

	public void setPerSchoolEndTime(String perSchoolEndTime) {
		this.per_school_end_time = perSchoolEndTime;
	}

	/**
	 * per_school_honor is the only text field without an initialiser, so it reads null, not "",
	 * until it is set or loaded.
	 */
	public String getPerSchoolHonor() {
		return per_school_honor;
	}

	public void setPerSchoolHonor(String perSchoolHonor) {
		this.per_school_honor = perSchoolHonor;
	}

	public String getPer_user_guid() {
		return per_user_guid;
	}

	public void setPer_user_guid(String per_user_guid) {
		this.per_user_guid = per_user_guid;
	}

	/**
	 * This pair keeps the column-style name getPer_school_relation instead of the camel-case style
	 * of the other accessors.
	 */
	public String getPer_school_relation() {
		return per_school_relation;
	}

	public void setPer_school_relation(String per_school_relation) {
		this.per_school_relation = per_school_relation;
	}
}
