/*
 * Mail record stored by the xUtils database layer in table t_mail: each annotated field maps to
 * the named column, and plain getters and setters read and write them.
 */
package com.telrovan.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "t_mail")
public class MailEntity extends EntityBase {
	
	/**
	 * Every field starts as an empty string, so a record saved without setting a field stores an
	 * empty value rather than null.
	 */
	@Column(column = "messige_id")
	private String messigeId = "";// 关联id
	@Column(column = "mail_name")
	private String mailName = "";// 邮箱地址
	@Column(column = "m_date")
	private String mDate = "";// 邮件时间
	@Column(column = "m_title")
	private String mTitle = "";// 邮件标题
	/**
	 * The field is guid but its column is m_guid; the column name is the one used in the table.
	 */
	@Column(column = "m_guid")
	private String guid = "";
	
	
	public String getMessigeId() {
		return messigeId;
	}
	public void setMessigeId(String messigeId) {
		this.messigeId = messigeId;
	}
	public String getMailName() {
		return mailName;
	}
	public void setMailName(String mailName) {
		this.mailName = mailName;
	}
	public String getmDate() {
		return mDate;
	}
	public void setmDate(String mDate) {
		this.mDate = mDate;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}

	
}
