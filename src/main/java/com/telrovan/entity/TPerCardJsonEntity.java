/*
 * Row of table t_per_card_json holding JSON text for several card variants, one column each,
 * beside a guid column. The strings are stored as given; nothing in this class parses or validates
 * them, so malformed JSON is saved unchanged.
 */
package com.telrovan.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "t_per_card_json")
public class TPerCardJsonEntity extends EntityBase {

	/**
	 * No field has an initializer, so each variant is null until set, not an empty JSON document.
	 */
	@Column(column = "t_per_json_word")
	private String jsonWord;
	@Column(column = "t_per_json_business")
	private String jsonBusiness;
	@Column(column = "t_per_json_life")
	private String jsonLife;
	@Column(column = "guid")
	private String guid;
	/** 自定义名片 **/
	@Column(column = "t_per_json_custom")
	private String jsonCustom;

	public String getJsonBusiness() {
		return jsonBusiness;
	}

	public void setJsonBusiness(String jsonBusiness) {
		this.jsonBusiness = jsonBusiness;
	}

	public String getJsonLife() {
		return jsonLife;
	}

	public void setJsonLife(String jsonLife) {
		this.jsonLife = jsonLife;
	}

	public String getJsonWord() {
		return jsonWord;
	}

	public void setJsonWord(String jsonWord) {
		this.jsonWord = jsonWord;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * Returns the custom card JSON, which stays null until setJsonCustom is called.
	 */
	public String getJsonCustom() {
		return jsonCustom;
	}

	public void setJsonCustom(String jsonCustom) {
		this.jsonCustom = jsonCustom;
	}

}
