/*
 * Maps one work-history entry for a contact to the t_per_exp_job SQLite table via xUtils
 * annotations, with no Gson @Expose markers. Each descriptive field, dates included, is a string
 * initialised to "", while the owner GUID starts null and the address-list id starts at 0.
 */
package com.telrovan.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "t_per_exp_job")
public class TPerExpJobEntity extends EntityBase {
    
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
	 * 工作类型:枚举
	 */
    @Column(column = "per_job_type")
    private String per_job_type = "";
	/**
	 * 单位名称
	 */
    @Column(column = "per_job_unit_name")
    private String per_job_unit_name = "";
	/**
	 * 单位部门
	 */
    @Column(column = "per_job_dept")
    private String per_job_dept = "";
	/**
	 * 单位职务
	 */
    @Column(column = "per_job_position")
    private String per_job_position = "";
	/**
	 * 开始时间
	 */
    @Column(column = "per_job_start_time")
    private String per_job_start_time = "";
	/**
	 * 结束时间
	 */
    @Column(column = "per_job_end_time")
    private String per_job_end_time = "";
	/**
	 * 工作荣誉
	 */
    @Column(column = "per_job_honor")
    private String per_job_honor = "";    
	/**
	 * 同事关系:枚举
	 */
    @Column(column = "per_job_relation")
    private String per_job_relation = "";    
    
	
	/**
	 * No-argument constructor used for reflective creation; the "" initialisers apply to every
	 * instance it builds.
	 */
	public TPerExpJobEntity()
	{	
	}
	
	public int getPer_addr_list_id() {
		return per_addr_list_id;
	}

	public void setPer_addr_list_id(int per_addr_list_id) {
		this.per_addr_list_id = per_addr_list_id;
	}
	
	/**
	 * The job type is a plain string; nothing limits it to the enumeration that its column comment
	 * describes.
	 */
	public String getPerJobType() {
		return per_job_type;
	}

	public void setPerJobType(String perJobType) {
		this.per_job_type = perJobType;
	}

	public String getPerJobUnitName() {
		return per_job_unit_name;
	}

	public void setPerJobUnitName(String perJobUnitName) {
		this.per_job_unit_name = perJobUnitName;
	}

	public String getPerJobDept() {
		return per_job_dept;
	}

	public void setPerJobDept(String perJobDept) {
		this.per_job_dept = perJobDept;
	}

	public String getPerJobPosition() {
		return per_job_position;
	}

	public void setPerJobPosition(String perJobPosition) {
		this.per_job_position = perJobPosition;
	}

	/**
	 * Dates are kept as unvalidated strings, so their format and the order of start and end depend
	 * entirely on callers.
	 */
	public String getPerJobStartTime() {
		return per_job_start_time;
	}

	public void setPerJobStartTime(String perJobStartTime) {
		this.per_job_start_time = perJobStartTime;
	}

	public String getPerJobEndTime() {
		return per_job_end_time;
	}

	public void setPerJobEndTime(String perJobEndTime) {
		this.per_job_end_time = perJobEndTime;
	}

	public String getPerJobHonor() {
		return per_job_honor;
	}

	public void setPerJobHonor(String perJobHonor) {
		this.per_job_honor = perJobHonor;
	}

	/**
	 * The GUID has no initialiser and reads null until it is set or loaded.
	 */
	public String getPer_user_guid() {
		return per_user_guid;
	}

	public void setPer_user_guid(String per_user_guid) {
		this.per_user_guid = per_user_guid;
	}

	/**
	 * The relation accessors use the column-style name, unlike the camel-case pairs above.
	 */
	public String getPer_job_relation() {
		return per_job_relation;
	}

	public void setPer_job_relation(String per_job_relation) {
		this.per_job_relation = per_job_relation;
	}
}
