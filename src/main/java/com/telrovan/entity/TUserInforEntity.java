/*
 * Maps one row of the t_user_infor table to a Java object through xUtils annotations, with each
 * annotated field read from and written to the column named in its @Column. The class holds no
 * logic. Callers fill it through setters, or the xUtils mapper fills it from a row, and values are
 * read back through the getters. Text columns are Strings and the rest are ints. A few of the ints
 * start at non-zero defaults, so a new entity saved without setting them stores those defaults.
 */
package com.telrovan.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * xUtils takes the table name from this annotation, not from the class name. Renaming the class
 * leaves the table alone, but changing this string points every query on this entity at a
 * different table.
 */
@Table(name="t_user_infor")
public class TUserInforEntity extends EntityBase{
	
	/**
	 * Column names are given per field, so Java names and schema names may differ, as userName
	 * maps to user_name.
	 */
	@Column(column="user_name")
	private String userName;
	@Column(column="user_phone")
	private String userPhone;
	@Column(column="user_guid")
	private String userGuid;
	/**
	 * Held as a plain String like the other text fields, and the setter assigns it unchanged.
	 */
	@Column(column="user_password")
	private String userPassword;
	
	/**
	 * The int columns from here through card_myself_id have no initializer, so a new instance
	 * holds 0 in each until a setter or a loaded row changes it.
	 */
	@Column(column="per_addr_id")
	private int per_addr_id;
	@Column(column="per_privacy_id")
	private int per_privacy_id;
	@Column(column="per_consume_id")
	private int per_consume_id;
	@Column(column="per_social_infor_id")
	private int per_social_infor_id;
	@Column(column="per_expeducation_id")
	private int per_expeducation_id;
	@Column(column="per_expjob_id")
	private int per_expjob_id;
	@Column(column="per_expother_id")
	private int per_expother_id;
	@Column(column="card_business_id")
	private int card_business_id;
	@Column(column="card_life_id")
	private int card_life_id;
	@Column(column="card_word_id")
	private int card_word_id;
	@Column(column="card_myself_id")
	private int card_myself_id;
	
	/**
	 * Colour values are kept as text, and nothing in this class checks their format.
	 */
	@Column(column="bg_color_one")
	private String bg_color_one;
	@Column(column="bg_color_two")
	private String bg_color_two;
	
	/**
	 * A new instance starts with home_page at 2, not 0, so saving one without calling setHome_page
	 * stores 2. In the same way, remember_name and remember_pwd below start at 1, while login_self
	 * and last_exit_page start at 0.
	 */
	@Column(column="home_page")
	private int home_page=2;
	
	//左右手操作
	@Column(column="left_right_hand")
	private int left_right_hand;
	/**
	 * full_cont and rount_self, like left_right_hand above, start at 0 in a new instance.
	 */
	@Column(column="full_cont")
	private int full_cont;
	@Column(column="rount_self")
	private int rount_self;
	//记住用户名
	@Column(column="remember_name")
	private int remember_name = 1;
	//记住密码
	@Column(column="remember_pwd")
	private int remember_pwd = 1;
	//自动登录
	@Column(column="login_self")
	private int login_self;
	
	//退出时的页面code
	@Column(column="last_exit_page")
	private int last_exit_page;
	
	/**
	 * The accessors below only read or assign their field, with no checks. A null String or any
	 * int value goes straight through to the row when the entity is saved.
	 */
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getUserGuid() {
		return userGuid;
	}
	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public int getPer_addr_id() {
		return per_addr_id;
	}
	public void setPer_addr_id(int per_addr_id) {
		this.per_addr_id = per_addr_id;
	}
	public int getPer_privacy_id() {
		return per_privacy_id;
	}
	public void setPer_privacy_id(int per_privacy_id) {
		this.per_privacy_id = per_privacy_id;
	}
	public int getPer_consume_id() {
		return per_consume_id;
	}
	public void setPer_consume_id(int per_consume_id) {
		this.per_consume_id = per_consume_id;
	}
	public int getPer_social_infor_id() {
		return per_social_infor_id;
	}
	public void setPer_social_infor_id(int per_social_infor_id) {
		this.per_social_infor_id = per_social_infor_id;
	}
	public int getPer_expeducation_id() {
		return per_expeducation_id;
	}
	public void setPer_expeducation_id(int per_expeducation_id) {
		this.per_expeducation_id = per_expeducation_id;
	}
	public int getPer_expjob_id() {
		return per_expjob_id;
	}
	public void setPer_expjob_id(int per_expjob_id) {
		this.per_expjob_id = per_expjob_id;
	}
	public int getPer_expother_id() {
		return per_expother_id;
	}
	public void setPer_expother_id(int per_expother_id) {
		this.per_expother_id = per_expother_id;
	}
	public int getCard_business_id() {
		return card_business_id;
	}
	public void setCard_business_id(int card_business_id) {
		this.card_business_id = card_business_id;
	}
	public int getCard_life_id() {
		return card_life_id;
	}
	public void setCard_life_id(int card_life_id) {
		this.card_life_id = card_life_id;
	}
	public int getCard_word_id() {
		return card_word_id;
	}
	public void setCard_word_id(int card_word_id) {
		this.card_word_id = card_word_id;
	}
	public int getCard_myself_id() {
		return card_myself_id;
	}
	public void setCard_myself_id(int card_myself_id) {
		this.card_myself_id = card_myself_id;
	}
	public String getBg_color_one() {
		return bg_color_one;
	}
	public void setBg_color_one(String bg_color_one) {
		this.bg_color_one = bg_color_one;
	}
	public String getBg_color_two() {
		return bg_color_two;
	}
	public void setBg_color_two(String bg_color_two) {
		this.bg_color_two = bg_color_two;
	}
	public int getHome_page() {
		return home_page;
	}
	public void setHome_page(int home_page) {
		this.home_page = home_page;
	}
	public int getLeft_right_hand() {
		return left_right_hand;
	}
	public void setLeft_right_hand(int left_right_hand) {
		this.left_right_hand = left_right_hand;
	}
	public int getFull_cont() {
		return full_cont;
	}
	public void setFull_cont(int full_cont) {
		this.full_cont = full_cont;
	}
	public int getRount_self() {
		return rount_self;
	}
	public void setRount_self(int rount_self) {
		this.rount_self = rount_self;
	}
	public int getRemember_name() {
		return remember_name;
	}
	public void setRemember_name(int remember_name) {
		this.remember_name = remember_name;
	}
	public int getRemember_pwd() {
		return remember_pwd;
	}
	public void setRemember_pwd(int remember_pwd) {
		this.remember_pwd = remember_pwd;
	}
	public int getLogin_self() {
		return login_self;
	}
	public void setLogin_self(int login_self) {
		this.login_self = login_self;
	}
	public int getLast_exit_page() {
		return last_exit_page;
	}
	public void setLast_exit_page(int last_exit_page) {
		this.last_exit_page = last_exit_page;
	}
	
}
