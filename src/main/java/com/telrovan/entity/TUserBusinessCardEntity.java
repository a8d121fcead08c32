/*
 * Maps one row of the t_user_business_card table to an object for the xUtils database layer. There
 * is one @Column field per column and a getter and setter pair for each. None of the fields is
 * marked @Transient, so all of them are persisted. Every String except userGuid starts as an empty
 * string, so a card built and saved without setting them stores empty text rather than null, and
 * the ints start at 0. The methods only read or write single fields, so callers may set what they
 * need in any order before saving.
 */
package com.telrovan.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "t_user_business_card")
public class TUserBusinessCardEntity extends EntityBase {
    
    
    
    /**
     * Held as an int, so an unset value is saved and read back as 0.
     */
    @Column(column="user_business_card_id")
    private int  userBusinessCardId;
    
    
    /**
     * The only String field without a default, so a card saved without setUserGuid stores null in
     * user_guid, not an empty string like the other text columns.
     */
    @Column(column="user_guid")
    private String  userGuid;
    
    
    /**
     * Last, first and full name are separate columns. Nothing here builds userFullName from the
     * other two, so each must be set on its own.
     */
    @Column(column="user_last_name")
    private String  userLastName = "";
    
    @Column(column="user_first_name")
    private String  userFirstName = "";
    
    @Column(column="user_full_name")
    private String  userFullName = "";
    
    /**
     * The English name, like the unit's English name below, is a separate column from the main one
     * and also defaults to empty.
     */
    @Column(column="user_english_name")
    private String  userEnglishName = "";
    
    @Column(column="user_portrait")
    private String  userPortrait = "";
    
    
    
    /**
     * An int defaulting to 0; this class maps none of its numbers to a meaning.
     */
    @Column(column="user_sex")
    private int  userSex = 0;
    
    @Column(column="user_nick_name")
    private String  userNickName = "";
    
    @Column(column="user_unit_name")
    private String  userUnitName = "";
    
    @Column(column="user_unit_english_name")
    private String  userUnitEnglishName = "";
    
    /**
     * The unit-related text fields from here to userUnitLog are plain columns, and none is derived
     * from another.
     */
    @Column(column="user_major_business")
    private String  userMajorBusiness = "";
    
    
    @Column(column="user_dept_name")
    private String  userDeptName = "";
    
    
    @Column(column="user_position_name")
    private String  userPositionName = "";
    
    
    @Column(column="user_unit_log")
    private String  userUnitLog = "";
    
    
    @Column(column="user_bus_info")
    private String  userBusInfo = "";
    
    
    /**
     * The three phone slots, userPhone0 to userPhone2, are separate columns. Setting one never
     * shifts or clears the others, and no order among them is enforced here.
     */
    @Column(column="user_phone0")
    private String  userPhone0 = "";

    
    @Column(column="user_phone1")
    private String  userPhone1 = "";
    
    
    @Column(column="user_phone2")
    private String  userPhone2 = "";
    
    
    /**
     * userTel, userHomeTel and userUnitTel are further number columns, kept apart from the three
     * phone slots above.
     */
    @Column(column="user_tel")
    private String  userTel = "";
    
    
    @Column(column="user_home_tel")
    private String  userHomeTel = "";
    
    
    @Column(column="user_unit_tel")
    private String  userUnitTel = "";
    
    
    @Column(column="user_fax")
    private String  userFax = "";
    
    
    /**
     * Two email columns, each stored exactly as given, with no format check.
     */
    @Column(column="user_email")
    private String  userEmail = "";
    
    
    @Column(column="user_email2")
    private String  userEmail2 = "";
    
    @Column(column="user_qq")
    private String  userQq = "";
    
    @Column(column="user_webchat")
    private String  userWebchat = "";
    
    /**
     * Personal and unit addresses are separate columns, both empty by default.
     */
    @Column(column="user_address")
    private String  userAddress = "";
    
    @Column(column="user_unit_address")
    private String  userUnitAddress = "";
    
    
    /**
     * An int defaulting to 0, so a card saved without calling setUserCardType stores 0 in
     * user_card_type.
     */
    @Column(column="user_card_type")
    private int  userCardType = 0;

	
    
	/**
	 * The accessors below pass values straight through. A setter given null replaces the
	 * empty-string default with null, which is then what gets saved.
	 */
	public int getUserBusinessCardId() {
		return userBusinessCardId;
	}

	public void setUserBusinessCardId(int userBusinessCardId) {
		this.userBusinessCardId = userBusinessCardId;
	}

	public String getUserGuid() {
		return userGuid;
	}

	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}

	public String getUserLastName() {
		return userLastName;
	}

	public void setUserLastName(String userLastName) {
		this.userLastName = userLastName;
	}

	public String getUserFirstName() {
		return userFirstName;
	}

	public void setUserFirstName(String userFirstName) {
		this.userFirstName = userFirstName;
	}

	public String getUserFullName() {
		return userFullName;
	}

	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}

	public String getUserEnglishName() {
		return userEnglishName;
	}

	public void setUserEnglishName(String userEnglishName) {
		this.userEnglishName = userEnglishName;
	}

	public String getUserPortrait() {
		return userPortrait;
	}

	public void setUserPortrait(String userPortrait) {
		this.userPortrait = userPortrait;
	}

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserUnitName() {
		return userUnitName;
	}

	public void setUserUnitName(String userUnitName) {
		this.userUnitName = userUnitName;
	}

	public String getUserUnitEnglishName() {
		return userUnitEnglishName;
	}

	public void setUserUnitEnglishName(String userUnitEnglishName) {
		this.userUnitEnglishName = userUnitEnglishName;
	}



	public String getUserDeptName() {
		return userDeptName;
	}

	public void setUserDeptName(String userDeptName) {
		this.userDeptName = userDeptName;
	}

	public String getUserPositionName() {
		return userPositionName;
	}

	public void setUserPositionName(String userPositionName) {
		this.userPositionName = userPositionName;
	}

	public String getUserUnitLog() {
		return userUnitLog;
	}

	public void setUserUnitLog(String userUnitLog) {
		this.userUnitLog = userUnitLog;
	}

	public String getUserBusInfo() {
		return userBusInfo;
	}

	public void setUserBusInfo(String userBusInfo) {
		this.userBusInfo = userBusInfo;
	}

	public String getUserPhone0() {
		return userPhone0;
	}

	public void setUserPhone0(String userPhone0) {
		this.userPhone0 = userPhone0;
	}

	public String getUserPhone1() {
		return userPhone1;
	}

	public void setUserPhone1(String userPhone1) {
		this.userPhone1 = userPhone1;
	}

	public String getUserPhone2() {
		return userPhone2;
	}

	public void setUserPhone2(String userPhone2) {
		this.userPhone2 = userPhone2;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getUserHomeTel() {
		return userHomeTel;
	}

	public void setUserHomeTel(String userHomeTel) {
		this.userHomeTel = userHomeTel;
	}

	public String getUserUnitTel() {
		return userUnitTel;
	}

	public void setUserUnitTel(String userUnitTel) {
		this.userUnitTel = userUnitTel;
	}

	public String getUserFax() {
		return userFax;
	}

	public void setUserFax(String userFax) {
		this.userFax = userFax;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserEmail2() {
		return userEmail2;
	}

	public void setUserEmail2(String userEmail2) {
		this.userEmail2 = userEmail2;
	}

	public String getUserQq() {
		return userQq;
	}

	public void setUserQq(String userQq) {
		this.userQq = userQq;
	}

	public String getUserWebchat() {
		return userWebchat;
	}

	public void setUserWebchat(String userWebchat) {
		this.userWebchat = userWebchat;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getUserUnitAddress() {
		return userUnitAddress;
	}

	public void setUserUnitAddress(String userUnitAddress) {
		this.userUnitAddress = userUnitAddress;
	}

	public int getUserCardType() {
		return userCardType;
	}

	public void setUserCardType(int userCardType) {
		this.userCardType = userCardType;
	}

	public String getUserMajorBusiness() {
		return userMajorBusiness;
	}

	public void setUserMajorBusiness(String userMajorBusiness) {
		this.userMajorBusiness = userMajorBusiness;
	}
    
	
	
	
	
}
