/*
 * Carries one call-log entry between the phone's call log, the local table t_per_read_call and the
 * call list. xUtils maps each annotated field to the column named in its @Column, and every value
 * is kept as text, including the time, the duration and the type code.
 */
package com.telrovan.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 通话记录, one row of the phone's call log as shown in the call list.
 */
@Table(name = "t_per_read_call")
public class TPerReadCallEntity extends EntityBase {
	@Column(column = "tel_num")
	private String telNum;// 号码
	@Column(column = "name")
	private String name;// 名字
	@Column(column = "date")
	private String date;// 通话时间
	@Column(column = "duration")
	private String duration;// 时长，如 "2分5秒"
	/**
	 * The code is text, so compare it with "1", "2" or "3" as strings rather than as numbers.
	 */
	@Column(column = "type")
	private String type;// 1拨入、2拨出、3未接
	@Column(column = "str_new")
	private String strNew;// 是否未读

	public String getTelNum() {
		return telNum;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStrNew(String strNew) {
		this.strNew = strNew;
	}
}
