/*
 * Plain value holder for one nearby-place listing: photo path, name, evaluation, average spend,
 * distance and service, all held as strings. It carries no table or column annotations, and every
 * field is null until its setter runs.
 */
package com.telrovan.entity;

public class TNearbyEntity{

	private String tPhotoPath;// 后台图片地址
	private String tName;// 名称
	private String tEvaluation;// 评价
	private String tMoney;// 均消
	/**
	 * Distance and average spend are display text rather than numbers, so any arithmetic or
	 * numeric ordering needs conversion first.
	 */
	private String tDistance;// 距离
	private String tServicee;// 服务

	public String gettPhotoPath() {
		return tPhotoPath;
	}

	public void settPhotoPath(String tPhotoPath) {
		this.tPhotoPath = tPhotoPath;
	}

	public String gettName() {
		return tName;
	}

	public void settName(String tName) {
		this.tName = tName;
	}

	public String gettEvaluation() {
		return tEvaluation;
	}

	public void settEvaluation(String tEvaluation) {
		this.tEvaluation = tEvaluation;
	}

	public String gettMoney() {
		return tMoney;
	}

	public void settMoney(String tMoney) {
		this.tMoney = tMoney;
	}

	public String gettDistance() {
		return tDistance;
	}

	public void settDistance(String tDistance) {
		this.tDistance = tDistance;
	}

	public String gettServicee() {
		return tServicee;
	}

	public void settServicee(String tServicee) {
		this.tServicee = tServicee;
	}

}
