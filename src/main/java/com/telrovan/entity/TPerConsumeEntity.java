/*
 * Holds one person's clothing sizes, body measurements and consumption preferences as a row of the
 * t_per_consume table, mapped to SQLite by xUtils annotations and marked for JSON with Gson
 * @Expose. Each size, smoking and drinking category is kept twice: an int code that starts at -1,
 * and a string companion with no @Expose. A Gson instance that honours @Expose therefore sends
 * only the codes. Free-text preferences start as empty strings, and the owner is identified by the
 * address-list id and the GUID.
 */
package com.telrovan.entity;

import com.google.gson.annotations.Expose;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "t_per_consume")
public class TPerConsumeEntity extends EntityBase {

	/**
	 * 消费信息id
	 */
	@Expose
    @Column(column = "per_consume_id")
    private int per_consume_id;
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
	 * 衣服尺码码
	 */
	@Expose
    @Column(column = "per_dress_size")
    private int per_dress_size = -1;
	/**
	 * 衣服尺码远程数据
	 */
	@Column(column = "per_dress_size_value")
    private String per_dress_size_value = "";
	/**
	 * 身高
	 */
	@Expose
    @Column(column = "per_height")
    private float per_height;
	/**
	 * 肩宽
	 */
	@Expose
    @Column(column = "per_shoulder_width")
    private float per_shoulder_width;
	/**
	 * 胸围
	 */
	@Expose
    @Column(column = "per_bust")
    private float per_bust;
	/**
	 * 裤子尺码码
	 */
	@Expose
    @Column(column = "per_pants_size")
    private int per_pants_size = -1;
	/**
	 * 裤子尺码远程数据
	 */
	@Column(column = "per_pants_size_value")
    private String per_pants_size_value = "";
	/**
	 * 腰围
	 */
	@Expose
    @Column(column = "per_beltline")
    private float per_beltline;
	/**
	 * 臀围
	 */
	@Expose
    @Column(column = "per_buttocks")
    private float per_buttocks;
	/**
	 * 裤长
	 */
	@Expose
    @Column(column = "per_pants_height")
    private float per_pants_height;
	/**
	 * 鞋子尺码码
	 */
	@Expose
    @Column(column = "per_shoes_size")
    private int per_shoes_size = -1;
	/**
	 * 鞋子尺码远程数据
	 */
	@Column(column = "per_shoes_size_value")
    private String per_shoes_size_value = "";
	/**
	 * 香烟
	 */
	@Expose
    @Column(column = "per_cigarette")
    private String per_cigarette = "";
	/**
	 * 吸烟数量枚举
	 */
	@Expose
    @Column(column = "per_cigarette_num")
    private int per_cigarette_num = -1;
	/**
	 * 吸烟数量远程数据
	 */
	@Column(column = "per_cigarette_num_value")
    private String per_cigarette_num_value = "";
	/**
	 * 白酒
	 */
	@Expose
    @Column(column = "per_wine")
    private String per_wine = "";
	/**
	 * 喝酒频率枚举
	 */
	@Expose
    @Column(column = "per_wine_num")
    private int per_wine_num = -1;
	/**
	 * 喝酒频率远程数据
	 */
	@Column(column = "per_wine_num_value")
    private String per_wine_num_value = "";
	/**
	 * 茶
	 */
	@Expose
    @Column(column = "per_tea")
    private String per_tea = "";
	/**
	 * 口味
	 */
	@Expose
    @Column(column = "per_flavor")
    private String per_flavor = "";
	/**
	 * 菜系
	 */
	@Expose
    @Column(column = "per_cuisines")
    private String per_cuisines = "";
	/**
	 * 食品
	 */
	@Expose
    @Column(column = "per_food")
    private String per_food = "";
	/**
	 * 休闲食品
	 */
	@Expose
    @Column(column = "per_snacks")
    private String per_snacks = "";
	/**
	 * 专用玩具
	 */
	@Expose
    @Column(column = "per_toys")
    private String per_toys = "";
	/**
	 * pet
	 */
	@Expose
    @Column(column = "per_pet")
    private String per_pet = "";
    
	
	/**
	 * The public no-argument constructor lets reflective mappers such as xUtils and Gson create
	 * instances. Gson runs it when it is present, so field initialisers still apply: a JSON object
	 * without per_wine yields "" rather than null, and one without per_shoes_size yields -1.
	 */
	public TPerConsumeEntity()
	{	
	}
	
	/**
	 * The GUID has no initialiser, so it stays null until it is set or loaded, unlike the
	 * empty-string text fields.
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
	 * Returns the int size code from per_dress_size. A -1 result comes from an instance on which
	 * no dress code was ever set or loaded.
	 */
	public int getPerDressCode() {
		return per_dress_size;
	}

	/**
	 * Writes only the code; per_dress_size_value is a separate field and is not touched here.
	 * Callers that change the size should also call setPer_dress_size_value if the two must agree.
	 */
	public void setPerDressCode(int perDressCode) {
		this.per_dress_size = perDressCode;
	}

	/**
	 * Body measurements are floats with no sentinel, so an unset measurement reads 0.0f and cannot
	 * be told apart from an entered zero.
	 */
	public float getPerHeight() {
		return per_height;
	}

	public void setPerHeight(float perHeight) {
		this.per_height = perHeight;
	}

	public float getPerShoulderWidth() {
		return per_shoulder_width;
	}

	public void setPerShoulderWidth(float perShoulderWidth) {
		this.per_shoulder_width = perShoulderWidth;
	}

	public float getPerBust() {
		return per_bust;
	}

	public void setPerBust(float perBust) {
		this.per_bust = perBust;
	}

	/**
	 * Uses the same code-plus-companion pattern as the dress size: per_pants_size starts at -1,
	 * and per_pants_size_value has its own accessor pair.
	 */
	public int getPerPantsCode() {
		return per_pants_size;
	}

	public void setPerPantsCode(int perPantsCode) {
		this.per_pants_size = perPantsCode;
	}

	public float getPerBeltline() {
		return per_beltline;
	}

	public void setPerBeltline(float perBeltline) {
		this.per_beltline = perBeltline;
	}

	public float getPerButtocks() {
		return per_buttocks;
	}

	public void setPerButtocks(float perButtocks) {
		this.per_buttocks = perButtocks;
	}

	public float getPerPantsHeight() {
		return per_pants_height;
	}

	public void setPerPantsHeight(float perPantsHeight) {
		this.per_pants_height = perPantsHeight;
	}

	/**
	 * Returns the int shoe size code from per_shoes_size, which is -1 until set; the matching
	 * string lives in per_shoes_size_value.
	 */
	public int getPerShoesSize() {
		return per_shoes_size;
	}

	public void setPerShoesSize(int perShoesSize) {
		this.per_shoes_size = perShoesSize;
	}

	/**
	 * Preference fields like this one are plain strings initialised to "", so an unset preference
	 * reads as empty rather than null unless a caller or loader stores null.
	 */
	public String getPerCigarette() {
		return per_cigarette;
	}

	public void setPerCigarette(String perCigarette) {
		this.per_cigarette = perCigarette;
	}

	/**
	 * Smoking quantity and drinking frequency are int codes that start at -1, paired with
	 * per_cigarette_num_value and per_wine_num_value in the same way as the size codes.
	 */
	public int getPerCigaretteNum() {
		return per_cigarette_num;
	}

	public void setPerCigaretteNum(int perCigaretteNum) {
		this.per_cigarette_num = perCigaretteNum;
	}

	public String getPerWine() {
		return per_wine;
	}

	public void setPerWine(String perWine) {
		this.per_wine = perWine;
	}

	public int getPerWineNum() {
		return per_wine_num;
	}

	public void setPerWineNum(int perWineNum) {
		this.per_wine_num = perWineNum;
	}

	public String getPerTea() {
		return per_tea;
	}

	public void setPerTea(String perTea) {
		this.per_tea = perTea;
	}

	public String getPerFlavor() {
		return per_flavor;
	}

	public void setPerFlavor(String perFlavor) {
		this.per_flavor = perFlavor;
	}

	public String getPerCuisines() {
		return per_cuisines;
	}

	public void setPerCuisines(String perCuisines) {
		this.per_cuisines = perCuisines;
	}

	public String getPerFood() {
		return per_food;
	}

	public void setPerFood(String perFood) {
		this.per_food = perFood;
	}

	public String getPerSnacks() {
		return per_snacks;
	}

	public void setPerSnacks(String perSnacks) {
		this.per_snacks = perSnacks;
	}

	public String getPerToys() {
		return per_toys;
	}

	public void setPerToys(String perToys) {
		this.per_toys = perToys;
	}

	public String getPerPet() {
		return per_pet;
	}

	public void setPerPet(String perPet) {
		this.per_pet = perPet;
	}

	public int getPer_consume_id() {
		return per_consume_id;
	}

	public void setPer_consume_id(int per_consume_id) {
		this.per_consume_id = per_consume_id;
	}

	public String getPer_dress_size_value() {
		return per_dress_size_value;
	}

	public void setPer_dress_size_value(String per_dress_size_value) {
		this.per_dress_size_value = per_dress_size_value;
	}

	public String getPer_pants_size_value() {
		return per_pants_size_value;
	}

	public void setPer_pants_size_value(String per_pants_size_value) {
		this.per_pants_size_value = per_pants_size_value;
	}

	public String getPer_shoes_size_value() {
		return per_shoes_size_value;
	}

	public void setPer_shoes_size_value(String per_shoes_size_value) {
		this.per_shoes_size_value = per_shoes_size_value;
	}

	public String getPer_cigarette_num_value() {
		return per_cigarette_num_value;
	}

	public void setPer_cigarette_num_value(String per_cigarette_num_value) {
		this.per_cigarette_num_value = per_cigarette_num_value;
	}

	public String getPer_wine_num_value() {
		return per_wine_num_value;
	}

	public void setPer_wine_num_value(String per_wine_num_value) {
		this.per_wine_num_value = per_wine_num_value;
	}
}
