/*
 * Holds one record's values in mutable fields with getter and setter pairs and no checks or
 * conversion: each setter stores its argument as given, null included, and each getter returns it
 * unchanged. Two list fields of this same type let a record hold nested records, so instances can
 * form a tree of any depth. The int ids default to 0 when never set, so an unset id cannot be told
 * apart from 0.
 */
package com.zennorix.work.bean;

import java.util.List;

public class WorkCompanyBean {
	private String id;
	private String info;
	private String parentid;
	/**
	 * Primitive int, so it reads 0 until set rather than null, unlike the String fields.
	 */
	private int relateType;
	private String relateId;
	private String cdate;
	private String date;
	private int cmpyId;
	private int userid;
	private String cmpyNm;
	private String cmpyInfo;
	private String phone;
	/**
	 * One declaration makes three separate String fields, each with its own getter and setter
	 * pair.
	 */
	private String ctxPerson,address,level;
	private String ctxType;
	public String getCtxType() {
		return ctxType;
	}
	public void setCtxType(String ctxType) {
		this.ctxType = ctxType;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	private String licenseImg;
	private String taxImg;
	private String isfamous;
	/**
	 * Both lists stay null until their setters run, so callers walking the tree must check for
	 * null before iterating.
	 */
	private List<WorkCompanyBean> childCommentList,commentList;

	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public int getRelateType() {
		return relateType;
	}

	public void setRelateType(int relateType) {
		this.relateType = relateType;
	}

	public String getRelateId() {
		return relateId;
	}

	public void setRelateId(String relateId) {
		this.relateId = relateId;
	}

	public String getCdate() {
		return cdate;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes made through it show up in
	 * this bean.
	 */
	public List<WorkCompanyBean> getChildCommentList() {
		return childCommentList;
	}
	public void setChildCommentList(List<WorkCompanyBean> childCommentList) {
		this.childCommentList = childCommentList;
	}
	/**
	 * The matching getter comes at the end of the class, apart from this setter.
	 */
	public void setCommentList(List<WorkCompanyBean> commentList) {
		this.commentList = commentList;
	}
	public int getCmpyId() {
		return cmpyId;
	}
	public void setCmpyId(int cmpyId) {
		this.cmpyId = cmpyId;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getCmpyNm() {
		return cmpyNm;
	}
	public void setCmpyNm(String cmpyNm) {
		this.cmpyNm = cmpyNm;
	}
	public String getCmpyInfo() {
		return cmpyInfo;
	}
	public void setCmpyInfo(String cmpyInfo) {
		this.cmpyInfo = cmpyInfo;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCtxPerson() {
		return ctxPerson;
	}
	public void setCtxPerson(String ctxPerson) {
		this.ctxPerson = ctxPerson;
	}
	public String getLicenseImg() {
		return licenseImg;
	}
	public void setLicenseImg(String licenseImg) {
		this.licenseImg = licenseImg;
	}
	public String getTaxImg() {
		return taxImg;
	}
	public void setTaxImg(String taxImg) {
		this.taxImg = taxImg;
	}

	public String getIsfamous() {
		return isfamous;
	}

	public void setIsfamous(String isfamous) {
		this.isfamous = isfamous;
	}

	public List<WorkCompanyBean> getCommentList() {
		return commentList;
	}
	
}
