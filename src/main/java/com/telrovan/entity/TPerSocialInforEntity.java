/*
 * Holds a contact's social profile as one row of t_per_social_infor and, through Gson, as the JSON
 * sent to the server. Each coded choice is stored twice: an int code that starts at -1 until a
 * choice is made, and a matching *_value text for display. The code and its text have separate
 * setters, so callers must keep each pair in step. The text fields other than per_user_guid start
 * as "" rather than null, so reading them before they are set yields "".
 */
package com.telrovan.entity;

import com.google.gson.annotations.Expose;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 社交信息 of a contact. The field names are the JSON keys and the column names. The int codes
 * are -1 while unset; the *_value fields hold the text shown for a code and are not uploaded.
 */
@Table(name = "t_per_social_infor")
public class TPerSocialInforEntity extends EntityBase {

	/**
	 * 社交信息id
	 */
	@Expose
    @Column(column = "per_social_infor_id")
    private int per_social_infor_id;
	/**
	 * 所有者通讯录id
	 */
	@Expose
    @Column(column = "per_addr_list_id")
    private int per_addr_list_id;
	/**
	 * 所有者GUID
	 */
	@Expose
    @Column(column = "per_user_guid")
    private String per_user_guid;
	/**
	 * 生日，"x@@显示文字"
	 */
	@Expose
    @Column(column = "per_birthday")
    private String per_birthday = "";
	/**
	 * 出生日期
	 */
	@Expose
    @Column(column = "per_birth_date")
    private String per_birth_date = "";
	/**
	 * 生肖
	 */
	@Expose
    @Column(column = "per_zodiac")
    private int per_zodiac = -1;
    @Column(column = "per_zodiac_value")
    private String per_zodiac_value = "";
	/**
	 * 星座
	 */
	@Expose
    @Column(column = "per_constellation")
    private int per_constellation = -1;
    /**
     * Text shown for per_constellation. Setting the code through setPerConstellation does not
     * change this field, so set both.
     */
    @Column(column = "per_constellation_value")
    private String per_constellation_value = "";
	/**
	 * 婚姻状况
	 */
	@Expose
    @Column(column = "per_marriage")
    private int per_marriage = -1;
    /**
     * Shown text for per_marriage; it stays "" until set, even after the code is set.
     */
    @Column(column = "per_marriage_value")
    private String per_marriage_value = "";
	/**
	 * 子女状况
	 */
	@Expose
    @Column(column = "per_children")
    private int per_children = -1;
    /**
     * Shown text for per_children; setting the code leaves this field as it was.
     */
    @Column(column = "per_children_value")
    private String per_children_value = "";
	/**
	 * 人生座右铭
	 */
	@Expose
    @Column(column = "per_motto")
    private String per_motto = "";
	/**
	 * 交友目的
	 */
	@Expose
    @Column(column = "per_contact_purpose")
    private String per_contact_purpose = "";
	/**
	 * 奉献领域
	 */
	@Expose
    @Column(column = "per_giving_field")
    private String per_giving_field = "";
	/**
	 * 九型人格
	 */
	@Expose
    @Column(column = "per_enneagram")
    private String per_enneagram = "";
	/**
	 * 性格
	 */
	@Expose
    @Column(column = "per_character")
    private String per_character = "";
	/**
	 * 运动爱好
	 */
	@Expose
    @Column(column = "per_sport_hobby")
    private String per_sport_hobby = "";
	/**
	 * 娱乐爱好
	 */
	@Expose
    @Column(column = "per_ent_hobby")
    private String per_ent_hobby = "";
	/**
	 * 休闲爱好
	 */
	@Expose
    @Column(column = "per_leisure_hobby")
    private String per_leisure_hobby = "";
	/**
	 * 文化爱好
	 */
	@Expose
    @Column(column = "per_culture_hobby")
    private String per_culture_hobby = "";
	/**
	 * 阅读爱好
	 */
	@Expose
    @Column(column = "per_read_hobby")
    private String per_read_hobby = "";
	/**
	 * 阅读时间
	 */
	@Expose
    @Column(column = "per_read_time")
    private int per_read_time = -1;
    /**
     * Starts as "" alongside the -1 code, so an untouched profile has no read-time text to show.
     */
    @Column(column = "per_read_time_value")
    private String per_read_time_value = "";
	/**
	 * 观影爱好
	 */
	@Expose
    @Column(column = "per_tv_hobby")
    private String per_tv_hobby = "";
	/**
	 * 观影时间
	 */
	@Expose
    @Column(column = "per_tv_time")
    private int per_tv_time = -1;
    /**
     * Paired with per_tv_time like the other *_value fields. It has its own column even though
     * Gson leaves it out when only exposed fields are written.
     */
    @Column(column = "per_tv_time_value")
    private String per_tv_time_value = "";

	/**
	 * Server-side id of this record; it is 0 until set, since the field has no initializer.
	 */
	public int getPer_social_infor_id() {
		return per_social_infor_id;
	}

	public void setPer_social_infor_id(int per_social_infor_id) {
		this.per_social_infor_id = per_social_infor_id;
	}

	/**
	 * Id of the owning address-list entry; it is also 0 until set.
	 */
	public int getPer_addr_list_id() {
		return per_addr_list_id;
	}

	public void setPer_addr_list_id(int per_addr_list_id) {
		this.per_addr_list_id = per_addr_list_id;
	}

	/**
	 * The owner's GUID starts as null, unlike the other text fields. With Gson's default settings,
	 * the JSON has no per_user_guid key until this is called.
	 */
	public void setPer_user_guid(String per_user_guid) {
		this.per_user_guid = per_user_guid;
	}

	/**
	 * Returns the raw "x@@..." text, not only the part after "@@".
	 */
	public String getPerBirthday() {
		return per_birthday;
	}

	public void setPerBirthday(String per_birthday) {
		this.per_birthday = per_birthday;
	}

	/**
	 * There is no setter, so the value comes from the field's "" default or from code that fills
	 * fields directly, as Gson and xUtils do by reflection.
	 */
	public String getPer_birth_date() {
		return per_birth_date;
	}

	/**
	 * Returns -1 while no zodiac has been chosen; check for it before looking the code up.
	 */
	public int getPerZodiac() {
		return per_zodiac;
	}

	public void setPerZodiac(int per_zodiac) {
		this.per_zodiac = per_zodiac;
	}

	public String getPer_zodiac_value() {
		return per_zodiac_value;
	}

	public void setPer_zodiac_value(String per_zodiac_value) {
		this.per_zodiac_value = per_zodiac_value;
	}

	public int getPerConstellation() {
		return per_constellation;
	}

	public void setPerConstellation(int per_constellation) {
		this.per_constellation = per_constellation;
	}

	public String getPer_constellation_value() {
		return per_constellation_value;
	}

	public void setPer_constellation_value(String per_constellation_value) {
		this.per_constellation_value = per_constellation_value;
	}

	public int getPerMarriage() {
		return per_marriage;
	}

	public void setPerMarriage(int per_marriage) {
		this.per_marriage = per_marriage;
	}

	public String getPer_marriage_value() {
		return per_marriage_value;
	}

	public void setPer_marriage_value(String per_marriage_value) {
		this.per_marriage_value = per_marriage_value;
	}

	public int getPer_children() {
		return per_children;
	}

	public void setPer_children(int per_children) {
		this.per_children = per_children;
	}

	public String getPer_children_value() {
		return per_children_value;
	}

	public void setPer_children_value(String per_children_value) {
		this.per_children_value = per_children_value;
	}

	/**
	 * Returns "" rather than null unless null was set explicitly.
	 */
	public String getPer_motto() {
		return per_motto;
	}

	public void setPer_motto(String per_motto) {
		this.per_motto = per_motto;
	}

	public String getPerContactPurpose() {
		return per_contact_purpose;
	}

	public void setPerContactPurpose(String per_contact_purpose) {
		this.per_contact_purpose = per_contact_purpose;
	}

	public String getPerGivingField() {
		return per_giving_field;
	}

	public void setPerGivingField(String per_giving_field) {
		this.per_giving_field = per_giving_field;
	}

	public String getPerEnneagram() {
		return per_enneagram;
	}

	public void setPerEnneagram(String per_enneagram) {
		this.per_enneagram = per_enneagram;
	}

	public String getPerCharacter() {
		return per_character;
	}

	public void setPerCharacter(String per_character) {
		this.per_character = per_character;
	}

	public String getPerSportHobby() {
		return per_sport_hobby;
	}

	public void setPerSportHobby(String per_sport_hobby) {
		this.per_sport_hobby = per_sport_hobby;
	}

	public String getPerEntHobby() {
		return per_ent_hobby;
	}

	public void setPerEntHobby(String per_ent_hobby) {
		this.per_ent_hobby = per_ent_hobby;
	}

	public String getPerLeisureHobby() {
		return per_leisure_hobby;
	}

	public String getPerCultureHobby() {
		return per_culture_hobby;
	}

	public String getPerReadHobby() {
		return per_read_hobby;
	}

	public void setPerReadHobby(String per_read_hobby) {
		this.per_read_hobby = per_read_hobby;
	}

	/**
	 * Returns -1 until setPer_read_time is called.
	 */
	public int getPer_read_time() {
		return per_read_time;
	}

	public void setPer_read_time(int per_read_time) {
		this.per_read_time = per_read_time;
	}

	public void setPer_read_time_value(String per_read_time_value) {
		this.per_read_time_value = per_read_time_value;
	}

	public String getPerTvHobby() {
		return per_tv_hobby;
	}

	public void setPerTvHobby(String per_tv_hobby) {
		this.per_tv_hobby = per_tv_hobby;
	}

	public int getPer_tv_time() {
		return per_tv_time;
	}

	public void setPer_tv_time(int per_tv_time) {
		this.per_tv_time = per_tv_time;
	}

	public void setPer_tv_time_value(String per_tv_time_value) {
		this.per_tv_time_value = per_tv_time_value;
	}
}
