/*
 * Maps one row of the t_send_card table to a plain object for the xUtils database layer. The
 * @Table annotation names the table, and each @Column field is read and written under the column
 * name it gives. The two @Transient fields live only in memory. Callers fill the object through
 * its setters before saving and read it back through the getters after a query. Each method only
 * reads or writes one field, so no call order is needed.
 */
package com.telrovan.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name = "t_send_card")
public class TSendCardEntity extends EntityBase {
    
    /**
     * Held as an int, which has no null state, so an unset value is saved and read as 0; the same
     * holds for card_type, type and per_addr_list_id.
     */
    @Column(column = "t_user_card_id")
    private int  tUserCardId;
    
    @Column(column = "t_photo")
    private String tPhoto;
    
    @Column(column = "t_name")
    private String tName;
    
    @Column(column = "t_position")
    private String tPosition;
    
    @Column(column = "t_post")
    private String tPost;
    
    @Column(column = "t_tel")
    private String tTel;
    
    @Column(column = "t_unit_name")
    private String tUnitName;
    
    /**
     * Card content is kept as one JSON string; this class stores and returns it as text and never
     * parses it.
     */
    @Column(column = "card_content_json")
    private String  card_content_json;
    
    @Column(column = "card_type")
    private int  card_type;
    
    /**
     * The Java field is named type but the column is t_type, so queries written against the table
     * must use t_type.
     */
    @Column(column = "t_type")
    private int  type;
    
    /**
     * The update date is held as a String, so its format is whatever the caller sets.
     */
    @Column(column = "t_update_date")
    private String  update_date;
    
    @Column(column = "per_addr_list_id")
    private int  per_addr_list_id;
    
    /**
     * This String has no default, so it stays null until setUser_guid is called.
     */
    @Column(column = "user_guid")
    private String user_guid;
    
    /**
     * @Description 选中状态
     */
    @Transient
    private int  is_selected=0;
    
    @Transient
    private boolean  is_myself=false;
    
    /**
     * The only persisted String with a default, so a new object that never calls setUser_phone
     * saves an empty string here instead of null.
     */
    @Column(column = "user_phone")
    private String  user_phone="";

	public String getUser_guid() {
		return user_guid;
	}

	public void setUser_guid(String user_guid) {
		this.user_guid = user_guid;
	}



	public String gettPhoto() {
		return tPhoto;
	}

	public void settPhoto(String tPhoto) {
		this.tPhoto = tPhoto;
	}

	public String gettName() {
		return tName;
	}

	public void settName(String tName) {
		this.tName = tName;
	}

	public String gettPosition() {
		return tPosition;
	}

	public void settPosition(String tPosition) {
		this.tPosition = tPosition;
	}

	public String gettPost() {
		return tPost;
	}

	public void settPost(String tPost) {
		this.tPost = tPost;
	}

	public String gettUnitName() {
		return tUnitName;
	}

	public void settUnitName(String tUnitName) {
		this.tUnitName = tUnitName;
	}

	public int gettUserCardId() {
		return tUserCardId;
	}

	public void settUserCardId(int tUserCardId) {
		this.tUserCardId = tUserCardId;
	}

	public String getCard_content_json() {
		return card_content_json;
	}

	public void setCard_content_json(String card_content_json) {
		this.card_content_json = card_content_json;
	}

	public int getCard_type() {
		return card_type;
	}

	public void setCard_type(int card_type) {
		this.card_type = card_type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String gettTel() {
		return tTel;
	}

	public void settTel(String tTel) {
		this.tTel = tTel;
	}

	public String getUpdate_date() {
		return update_date;
	}

	public void setUpdate_date(String update_date) {
		this.update_date = update_date;
	}

	public int getPer_addr_list_id() {
		return per_addr_list_id;
	}

	public void setPer_addr_list_id(int per_addr_list_id) {
		this.per_addr_list_id = per_addr_list_id;
	}

	/**
	 * The accessor names differ from the field is_selected; the value is the in-memory selection
	 * state, 0 unless set on this object.
	 */
	public int getIsSelected() {
		return is_selected;
	}

	public void setIsSelected(int is_selected) {
		this.is_selected = is_selected;
	}

	public boolean isIsMyself() {
		return is_myself;
	}

	/**
	 * Setting this changes nothing in the database, because is_myself is transient.
	 */
	public void setIsMyself(boolean is_myself) {
		this.is_myself = is_myself;
	}

	public String getUser_phone() {
		return user_phone;
	}

	/**
	 * Whatever is passed replaces the empty-string default, including null.
	 */
	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
    
    
}
