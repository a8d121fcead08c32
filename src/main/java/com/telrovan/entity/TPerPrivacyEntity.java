/*
 * Holds a contact's identity, background, education, job and payment-account details as one row of
 * t_per_privacy, mapped by xUtils annotations. Every field carries Gson @Expose, so a Gson
 * instance filtered on @Expose writes all of them to JSON, including the id number, bank account
 * and Alipay account. The id fields are ints defaulting to 0, the owner GUID starts null, and
 * every other field is a string starting as "".
 */
package com.telrovan.entity;

import com.google.gson.annotations.Expose;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "t_per_privacy")
public class TPerPrivacyEntity extends EntityBase {
   
	/**
	 * 隐私信息id
	 */
	@Expose
    @Column(column = "per_privacy_id")
    private int per_privacy_id;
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
	 * 身份证号
	 */
	@Expose
    @Column(column = "per_ident")
    private String per_ident = "";
	/**
	 * 国家
	 */
	@Expose
    @Column(column = "per_country")
    private String per_country = "";
	/**
	 * 祖籍
	 */
	@Expose
    @Column(column = "per_ancestral")
    private String per_ancestral = "";
	/**
	 * 户籍地
	 */
	@Expose
    @Column(column = "per_census_addr")
    private String per_census_addr = "";
	/**
	 * 民族
	 */
	@Expose
    @Column(column = "per_nation")
    private String per_nation = "";
	/**
	 * 宗教信仰
	 */
	@Expose
    @Column(column = "per_faith")
    private String per_faith = "";
	/**
	 * 政治面貌
	 */
	@Expose
    @Column(column = "per_party")
    private String per_party = "";
	/**
	 * 政治任职
	 */
	@Expose
    @Column(column = "per_party_position")
    private String per_party_position = "";
	/**
	 * 最高学历
	 */
	@Expose
    @Column(column = "per_education")
    private String per_education = "";
	/**
	 * 职称
	 */
	@Expose
    @Column(column = "per_job_title")
    private String per_job_title = "";
	/**
	 * 现代职业
	 */
	@Expose
    @Column(column = "per_occupation")
    private String per_occupation = "";
	/**
	 * 专业特长
	 */
	@Expose
    @Column(column = "per_speciality")
    private String per_speciality = "";
	/**
	 * 银行名称
	 */
	@Expose
    @Column(column = "per_bank_name")
    private String per_bank_name = "";
	/**
	 * 银行账号
	 */
	@Expose
    @Column(column = "per_bank_count")
    private String per_bank_count = "";
	/**
	 * 支付宝账号
	 */
	@Expose
    @Column(column = "per_alipay")
    private String per_alipay = "";
	
	/**
	 * Calls super() explicitly, which Java would also do implicitly, so behaviour matches the
	 * sibling entities and the "" initialisers still run.
	 */
	public TPerPrivacyEntity()
	{
		super();
	}
	
	/**
	 * The GUID has no initialiser and stays null until it is set or loaded.
	 */
	public String getPer_user_guid()
	{
		return per_user_guid;
	}

	public void setPer_user_guid(String per_user_guid) {
		this.per_user_guid = per_user_guid;
	}

	public int getPer_addr_list_id() {
		return per_addr_list_id;
	}

	public void setPer_addr_list_id(int per_addr_list_id) {
		this.per_addr_list_id = per_addr_list_id;
	}
	
	/**
	 * The identity number is kept as a string with no length or format check.
	 */
	public String getPerIdent() {
		return per_ident;
	}

	public void setPerIdent(String perIdent) {
		this.per_ident = perIdent;
	}

	public String getPerCountry() {
		return per_country;
	}

	public void setPerCountry(String perCountry) {
		this.per_country = perCountry;
	}

	public String getPerAncestral() {
		return per_ancestral;
	}

	public void setPerAncestral(String perAncestral) {
		this.per_ancestral = perAncestral;
	}

	public String getPerCensusAddr() {
		return per_census_addr;
	}

	public void setPerCensusAddr(String perCensusAddr) {
		this.per_census_addr = perCensusAddr;
	}

	public String getPerNation() {
		return per_nation;
	}

	public void setPerNation(String perNation) {
		this.per_nation = perNation;
	}

	public String getPerFaith() {
		return per_faith;
	}

	public void setPerFaith(String perFaith) {
		this.per_faith = perFaith;
	}

	public String getPerParty() {
		return per_party;
	}

	public void setPerParty(String perParty) {
		this.per_party = perParty;
	}

	public String getPerPartyPosition() {
		return per_party_position;
	}

	public void setPerPartyPosition(String perPartyPosition) {
		this.per_party_position = perPartyPosition;
	}

	/**
	 * The highest education is a single string here, separate from the rows in
	 * t_per_exp_education, which carry the same owner id and GUID columns.
	 */
	public String getPerEducation() {
		return per_education;
	}

	public void setPerEducation(String perEducation) {
		this.per_education = perEducation;
	}

	public String getPerJobTitle() {
		return per_job_title;
	}

	public void setPerJobTitle(String perJobTitle) {
		this.per_job_title = perJobTitle;
	}

	public String getPerOccupation() {
		return per_occupation;
	}

	public void setPerOccupation(String perOccupation) {
		this.per_occupation = perOccupation;
	}

	public String getPerSpeciality() {
		return per_speciality;
	}

	public void setPerSpeciality(String perSpeciality) {
		this.per_speciality = perSpeciality;
	}

	public String getPerBankName() {
		return per_bank_name;
	}

	public void setPerBankName(String perBankName) {
		this.per_bank_name = perBankName;
	}

	/**
	 * The bank account and Alipay values are strings, so leading zeros are kept; no format check
	 * is made on either.
	 */
	public String getPerBankCount() {
		return per_bank_count;
	}

	public void setPerBankCount(String perBankCount) {
		this.per_bank_count = perBankCount;
	}

	public String getPerAlipay() {
		return per_alipay;
	}

	public void setPerAlipay(String perAlipay) {
		this.per_alipay = perAlipay;
	}

	/**
	 * The privacy record id defaults to 0 on a new instance and, like every field here, is exposed
	 * to JSON.
	 */
	public int getPer_privacy_id() {
		return per_privacy_id;
	}

	public void setPer_privacy_id(int per_privacy_id) {
		this.per_privacy_id = per_privacy_id;
	}
}
