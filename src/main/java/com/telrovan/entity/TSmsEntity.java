/*
 * Carries one SMS between the phone's message store, the local table t_sms and the SMS list.
 * xUtils maps each field to the column named in its @Column, and every value is stored as text,
 * including the time and the direction code.
 */
package com.telrovan.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 短信, one message of the phone's SMS store as shown in the SMS list.
 */
@Table(name = "t_sms")
public class TSmsEntity extends EntityBase {
	@Column(column = "thread_id")
	private String thread_id;// 会话id
	@Column(column = "address")
	private String address;// 号码
	@Column(column = "body")
	private String body;// 内容
	@Column(column = "date")
	private String date;// 时间
	@Column(column = "person")
	private String person;// 联系人名字
	/**
	 * The direction is text, so compare it with "1" or "2" as strings.
	 */
	@Column(column = "type")
	private String type;// 1收到、2发出

	public void setThread_id(String thread_id) {
		this.thread_id = thread_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public void setType(String type) {
		this.type = type;
	}
}
