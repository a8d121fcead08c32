/*
 * Row of table t_cipher_history, mapped by xUtils column annotations and read and written through
 * plain accessors. The string fields have no initializer and stay null until set.
 */
package com.telrovan.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "t_cipher_history")
public class TCipherEntity extends EntityBase {
	@Column(column = "t_cipher")
	private String tCipher;// 暗号
	@Column(column = "t_pwd")
	private String tPwd;// 暗号密码
	/**
	 * The expiry time is kept as text, not as a numeric timestamp, and nothing here parses it.
	 */
	@Column(column = "t_over_time")
	private String tOverTime;// 暗号过期时间
	/**
	 * Unlike the string fields, cip_type is an int and is 0 when never set.
	 */
	@Column(column = "cip_type")
	private int cip_type;
	@Column(column = "guid")
	private String guid;
	

	public String gettCipher() {
		return tCipher;
	}

	public void settCipher(String tCipher) {
		this.tCipher = tCipher;
	}

	public String gettPwd() {
		return tPwd;
	}

	public void settPwd(String tPwd) {
		this.tPwd = tPwd;
	}

	public String gettOverTime() {
		return tOverTime;
	}

	public void settOverTime(String tOverTime) {
		this.tOverTime = tOverTime;
	}

	public int getCip_type() {
		return cip_type;
	}

	public void setCip_type(int cip_type) {
		this.cip_type = cip_type;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
}
