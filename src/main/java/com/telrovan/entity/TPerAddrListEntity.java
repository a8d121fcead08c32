/*
 * Contact record stored in table t_per_addr_list through xUtils column annotations, with a
 * composite index created right after the table. Most fields are also marked @Expose, so a Gson
 * instance configured to require that marker reads and writes them while skipping the unmarked
 * ones. String fields start as empty strings and int fields as 0, so a freshly built record has no
 * null fields. Accessors are plain reads and writes, though several getters take their name from
 * the column rather than from the field they touch.
 */
package com.telrovan.entity;

import com.google.gson.annotations.Expose;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

/**
 * The index statement runs right after xUtils creates the table; its column order puts per_range
 * first, then per_unit_py, per_pinyin, per_full_name and per_last_name, so lookups that constrain
 * per_range first match the index best.
 */
@Table(name = "t_per_addr_list", execAfterTableCreated = "CREATE INDEX index_name ON t_per_addr_list(per_range,per_unit_py,per_pinyin,per_full_name,per_last_name)")
public class TPerAddrListEntity extends EntityBase {

	/**
	 * Plain int sequence column; it is 0 until set, so an unassigned number cannot be told apart
	 * from 0.
	 */
	@Column(column = "per_addr_list_id")
	@Expose
	private int per_addr_list_id; // 序号

	/**
	 * The field is user_phone, but its accessors are getUserphone and setUserphone, without the
	 * underscore or a capital P.
	 */
	@Column(column = "user_phone")
	@Expose
	private String user_phone = "";
	@Column(column = "user_guid")
	@Expose
	private String user_guid = "";

	/**
	 * Last, first and full name are separate columns; setting the first and last name does not
	 * update per_full_name, which is the one in the index.
	 */
	@Column(column = "per_last_name")
	@Expose
	private String per_last_name = "";
	@Column(column = "per_first_name")
	@Expose
	private String per_first_name = "";
	@Column(column = "per_full_name")
	@Expose
	private String per_full_name = "";
	/**
	 * Pinyin form of the name, indexed after per_unit_py; nothing here derives it from the name
	 * fields.
	 */
	@Column(column = "per_pinyin")
	@Expose
	private String per_pinyin = "";
	/**
	 * The field is per_allpinyin while the column is per_pinyin_all; Gson keys JSON by field name,
	 * so it reads and writes per_allpinyin, and the accessors use the column's spelling.
	 */
	@Column(column = "per_pinyin_all")
	@Expose
	private String per_allpinyin = "";
	@Column(column = "per_english_name")
	@Expose
	private String per_english_name = "";
	/**
	 * Of the three portrait strings, per_portrait uses the camelCase accessors getPerPortrait and
	 * setPerPortrait, while the life and social variants use underscore names matching their
	 * fields.
	 */
	@Column(column = "per_portrait")
	@Expose
	private String per_portrait = "";
	@Column(column = "per_portrait_life")
	@Expose
	private String per_portrait_life = "";
	@Column(column = "per_portrait_social")
	@Expose
	private String per_portrait_social = "";
	@Column(column = "per_sex")
	@Expose
	private int per_sex;
	@Column(column = "per_sex_value")
	private String per_sex_value = "";
	@Column(column = "per_nick_name")
	@Expose
	private String per_nick_name = "";
	@Column(column = "per_group")
	@Expose
	private String per_group = "";
	@Column(column = "per_favorite")
	@Expose
	private String per_favorite = "";
	/**
	 * Leading column of the table's index; as an int it is 0 when unset.
	 */
	@Column(column = "per_range")
	@Expose
	private int per_range;
	/**
	 * Int flag column read and written through getPerPrivate and setPerPrivate; 0 when unset.
	 */
	@Column(column = "per_private")
	@Expose
	private int per_private;
	@Column(column = "per_unit_name")
	@Expose
	private String per_unit_name = "";
	@Column(column = "per_unit_english_name")
	@Expose
	private String per_unit_english_name = "";
	/**
	 * Field per_unit_pinyin is stored in column per_unit_py, which the index includes. Its
	 * accessors are getPer_unit_py and setPer_unit_py, yet Gson output uses the key
	 * per_unit_pinyin.
	 */
	@Column(column = "per_unit_py")
	@Expose
	private String per_unit_pinyin = "";
	@Column(column = "per_unit_py_short")
	private String per_unit_py_short = "";
	@Column(column = "per_unit_short_name")
	@Expose
	private String per_unit_short_name = "";
	@Column(column = "per_introducer")
	@Expose
	private String per_introducer = "";
	@Column(column = "per_scene")
	@Expose
	private String per_scene = "";
	@Column(column = "per_industry")
	@Expose
	private String per_industry = "";
	@Column(column = "per_workspace")
	private String per_workspace = "";
	@Column(column = "per_dept")
	@Expose
	private String per_dept = "";
	@Column(column = "per_position")
	@Expose
	private String per_position = "";
	@Column(column = "per_unit_log")
	@Expose
	private String per_unit_log = "";
	@Column(column = "per_busi_info")
	@Expose
	private String per_busi_info = "";
	/**
	 * Three mobile numbers sit in separate columns numbered 0 to 2, apart from the landline, home,
	 * unit and fax fields below; no accessor here merges or orders them.
	 */
	@Column(column = "per_phone0")
	@Expose
	private String per_phone0 = "";
	@Column(column = "per_phone1")
	@Expose
	private String per_phone1 = "";
	@Column(column = "per_phone2")
	@Expose
	private String per_phone2 = "";
	@Column(column = "per_tel")
	@Expose
	private String per_tel = "";
	@Column(column = "per_home_tel")
	@Expose
	private String per_home_tel = "";
	@Column(column = "per_unit_tel")
	@Expose
	private String per_unit_tel = "";
	@Column(column = "per_fax")
	@Expose
	private String per_fax = "";
	/**
	 * The two email columns are independent; neither getter falls back to the other when its own
	 * value is empty.
	 */
	@Column(column = "per_email")
	@Expose
	private String per_email = "";
	@Column(column = "per_email2")
	@Expose
	private String per_email2 = "";
	@Column(column = "per_qq")
	@Expose
	private String per_qq = "";
	@Column(column = "per_webchat")
	@Expose
	private String per_webchat = "";
	@Column(column = "per_web")
	@Expose
	private String per_web = "";
	@Column(column = "per_stage")
	@Expose
	private String per_stage = "";
	@Column(column = "per_yellow_page")
	@Expose
	private String per_yellow_page = "";
	@Column(column = "per_address")
	@Expose
	private String per_address = "";
	@Column(column = "per_unit_address")
	@Expose
	private String per_unit_address = "";
	@Column(column = "per_other_url")
	@Expose
	private String per_other_url = "";
	@Column(column = "per_memo")
	@Expose
	private String per_memo = "";
	/**
	 * Creation time is held as text; nothing here parses or checks its format.
	 */
	@Column(column = "per_create_datetime")
	@Expose
	private String per_create_datetime = "";
	@Column(column = "per_browse_order")
	private String per_browse_order = "";
	@Column(column = "per_expeducation_id")
	private int per_expeducation_id;
	@Column(column = "per_expjob_id")
	private int per_expjob_id;
	@Column(column = "per_expother_id")
	private int per_expother_id;
	/** delete数据（联系人无显示） **/
	@Transient
	private int is_del = 0;

	/**
	 * Accessors follow two naming styles, camelCase such as getPerPrivate and underscore such as
	 * getPer_scene, so the field name cannot be read off the accessor name.
	 */
	public int getPerPrivate() {
		return per_private;
	}

	public void setPerPrivate(int perPrivate) {
		this.per_private = perPrivate;
	}

	public String getUserGuid() {
		return user_guid;
	}

	public void setUserGuid(String userGuid) {
		this.user_guid = userGuid;
	}

	public String getPerLastName() {
		return per_last_name;
	}

	public void setPerLastName(String perLastName) {
		this.per_last_name = perLastName;
	}

	public String getPerFirstName() {
		return per_first_name;
	}

	public void setPerFirstName(String perFirstName) {
		this.per_first_name = perFirstName;
	}

	public String getPerFullName() {
		return per_full_name;
	}

	public void setPerFullName(String perFullName) {
		this.per_full_name = perFullName;
	}

	public String getPerEnglishName() {
		return per_english_name;
	}

	public void setPerEnglishName(String perEnglishName) {
		this.per_english_name = perEnglishName;
	}

	public String getPerPortrait() {
		return per_portrait;
	}

	public void setPerPortrait(String perPortrait) {
		this.per_portrait = perPortrait;
	}

	public int getPerSex() {
		return per_sex;
	}

	public void setPerSex(int perSex) {
		this.per_sex = perSex;
	}

	public String getPerNickName() {
		return per_nick_name;
	}

	public void setPerNickName(String perNickName) {
		this.per_nick_name = perNickName;
	}

	public String getPerGroup() {
		return per_group;
	}

	public void setPerGroup(String perGroup) {
		this.per_group = perGroup;
	}

	public String getPerFavorite() {
		return per_favorite;
	}

	public void setPerFavorite(String perFavorite) {
		this.per_favorite = perFavorite;
	}

	public int getPerRange() {
		return per_range;
	}

	public void setPerRange(int perRange) {
		this.per_range = perRange;
	}

	public String getPerUnitName() {
		return per_unit_name;
	}

	public void setPerUnitName(String perUnitName) {
		this.per_unit_name = perUnitName;
	}

	public String getPerUnitEnglishName() {
		return per_unit_english_name;
	}

	public void setPerUnitEnglishName(String perUnitEnglishName) {
		this.per_unit_english_name = perUnitEnglishName;
	}

	public String getPerIndustry() {
		return per_industry;
	}

	public void setPerIndustry(String perIndustry) {
		this.per_industry = perIndustry;
	}

	public String getPerDept() {
		return per_dept;
	}

	public void setPerDept(String perDept) {
		this.per_dept = perDept;
	}

	public String getPerPosition() {
		return per_position;
	}

	public void setPerPosition(String perPosition) {
		this.per_position = perPosition;
	}

	public String getPerUnitLog() {
		return per_unit_log;
	}

	public void setPerUnitLog(String perUnitLog) {
		this.per_unit_log = perUnitLog;
	}

	public String getPerBusiInfo() {
		return per_busi_info;
	}

	public void setPerBusiInfo(String perBusiInfo) {
		this.per_busi_info = perBusiInfo;
	}

	public String getPerPhone0() {
		return per_phone0;
	}

	public void setPerPhone0(String perPhone0) {
		this.per_phone0 = perPhone0;
	}

	public String getPerPhone1() {
		return per_phone1;
	}

	public void setPerPhone1(String perPhone1) {
		this.per_phone1 = perPhone1;
	}

	public String getPerPhone2() {
		return per_phone2;
	}

	public void setPerPhone2(String perPhone2) {
		this.per_phone2 = perPhone2;
	}

	public String getPerTel() {
		return per_tel;
	}

	public void setPerTel(String perTel) {
		this.per_tel = perTel;
	}

	public String getPerHomeTel() {
		return per_home_tel;
	}

	public void setPerHomeTel(String perHomeTel) {
		this.per_home_tel = perHomeTel;
	}

	public String getPerUnitTel() {
		return per_unit_tel;
	}

	public void setPerUnitTel(String perUnitTel) {
		this.per_unit_tel = perUnitTel;
	}

	public String getPerFax() {
		return per_fax;
	}

	public void setPerFax(String perFax) {
		this.per_fax = perFax;
	}

	public String getPerEmail() {
		return per_email;
	}

	public void setPerEmail(String perEmail) {
		this.per_email = perEmail;
	}

	public String getPerEmail2() {
		return per_email2;
	}

	public void setPerEmail2(String perEmail2) {
		this.per_email2 = perEmail2;
	}

	public String getPerQq() {
		return per_qq;
	}

	public void setPerQq(String perQq) {
		this.per_qq = perQq;
	}

	public String getPerWebchat() {
		return per_webchat;
	}

	public void setPerWebchat(String perWebchat) {
		this.per_webchat = perWebchat;
	}

	public String getPerAddress() {
		return per_address;
	}

	public void setPerAddress(String perAddress) {
		this.per_address = perAddress;
	}

	public String getPerUnitAddress() {
		return per_unit_address;
	}

	public void setPerUnitAddress(String perUnitAddress) {
		this.per_unit_address = perUnitAddress;
	}

	public String getPerOtherUrl() {
		return per_other_url;
	}

	public void setPerOtherUrl(String perOtherUrl) {
		this.per_other_url = perOtherUrl;
	}

	public String getPerMemo() {
		return per_memo;
	}

	public void setPerMemo(String perMemo) {
		this.per_memo = perMemo;
	}

	public String getPerPinyin() {
		return per_pinyin;
	}

	public void setPerPinyin(String perPinyin) {
		this.per_pinyin = perPinyin;
	}

	public int getIs_del() {
		return is_del;
	}

	public void setIs_del(int is_del) {
		this.is_del = is_del;
	}

	public String getPer_portrait_life() {
		return per_portrait_life;
	}

	public void setPer_portrait_life(String per_portrait_life) {
		this.per_portrait_life = per_portrait_life;
	}

	public String getPer_portrait_social() {
		return per_portrait_social;
	}

	public void setPer_portrait_social(String per_portrait_social) {
		this.per_portrait_social = per_portrait_social;
	}

	public String getPerWorkspace() {
		return per_workspace;
	}

	public void setPerWorkspace(String perWorkspace) {
		this.per_workspace = perWorkspace;
	}

	public String getPerWeb() {
		return per_web;
	}

	public void setPerWeb(String perWeb) {
		this.per_web = perWeb;
	}

	public String getPerStage() {
		return per_stage;
	}

	public void setPerStage(String perStage) {
		this.per_stage = perStage;
	}

	public String getPerYellowPage() {
		return per_yellow_page;
	}

	public void setPerYellowPage(String perYellowPage) {
		this.per_yellow_page = perYellowPage;
	}

	/**
	 * Returns the creation time text exactly as stored, with no parsing.
	 */
	public String getPer_create_datetime() {
		return per_create_datetime;
	}

	public void setPer_create_datetime(String per_create_datetime) {
		this.per_create_datetime = per_create_datetime;
	}

	/**
	 * Reads field per_unit_pinyin; the accessor name comes from column per_unit_py.
	 */
	public String getPer_unit_py() {
		return per_unit_pinyin;
	}

	public void setPer_unit_py(String per_unit_py) {
		this.per_unit_pinyin = per_unit_py;
	}

	public int getPer_addr_list_id() {
		return per_addr_list_id;
	}

	public void setPer_addr_list_id(int per_addr_list_id) {
		this.per_addr_list_id = per_addr_list_id;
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

	public String getPer_sex_value() {
		return per_sex_value;
	}

	public void setPer_sex_value(String per_sex_value) {
		this.per_sex_value = per_sex_value;
	}

	/**
	 * Browse order is a string column, so sorting on it in SQL compares text, not numbers.
	 */
	public String getPer_browse_order() {
		return per_browse_order;
	}

	public void setPer_browse_order(String per_browse_order) {
		this.per_browse_order = per_browse_order;
	}

	public String getPer_unit_short_name() {
		return per_unit_short_name;
	}

	public void setPer_unit_short_name(String per_unit_short_name) {
		this.per_unit_short_name = per_unit_short_name;
	}

	public String getPer_introducer() {
		return per_introducer;
	}

	public void setPer_introducer(String per_introducer) {
		this.per_introducer = per_introducer;
	}

	public String getPer_scene() {
		return per_scene;
	}

	public void setPer_scene(String per_scene) {
		this.per_scene = per_scene;
	}

	/**
	 * Reads user_phone through the accessor spelled without an underscore.
	 */
	public String getUserphone() {
		return user_phone;
	}

	public void setUserphone(String userphone) {
		this.user_phone = userphone;
	}

	/**
	 * Returns field per_allpinyin, which is stored in column per_pinyin_all.
	 */
	public String getPer_pinyin_all() {
		return per_allpinyin;
	}

	public void setPer_pinyin_all(String per_pinyin_all) {
		this.per_allpinyin = per_pinyin_all;
	}

	public String getPer_unit_py_short() {
		return per_unit_py_short;
	}

	public void setPer_unit_py_short(String per_unit_py_short) {
		this.per_unit_py_short = per_unit_py_short;
	}

}
