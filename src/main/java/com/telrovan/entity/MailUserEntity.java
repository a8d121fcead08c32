package com.telrovan.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 邮箱账号. The code only creates, drops and deletes from this table by user_name and user_pwd.
 */
@Table(name = "t_mail_user")
public class MailUserEntity extends EntityBase {
	@Column(column = "user_name")
	private String user_name;// 邮箱账号
	@Column(column = "user_pwd")
	private String user_pwd;// 邮箱密码
}
