/*
 * Plain data holder whose private fields are read and written through getters and setters, with no
 * checks. One type serves several shapes: a company (cmpyId, cmpyNm and its details), a list row
 * pairing two companies through leftBean and rightBean, a job entry (wkTp, count, opId) and a page
 * of results (data, totleCount, currentPage). Fields that are never set stay null, or 0 for the
 * ints.
 */
package com.zennorix.business.bean;

import java.util.List;

public class BusinessBean {

	private String wkTp;
	/**
	 * Kept as text; BusinessZpAdapter appends it to a label, so an unset value shows as "null".
	 */
	private String count;
	/**
	 * Sent by BusinessZpAdapter as the "personId" extra.
	 */
	private String opId;
	/**
	 * BusinessAdapter treats a null side as an empty slot in the row.
	 */
	private BusinessBean leftBean;
	private BusinessBean rightBean;
	/**
	 * Stored by BusinessAdapter as a button tag and sent on as text.
	 */
	private int cmpyId;
	private String userid;
	private String cmpyNm;
	private String cmpyInfo;
	private String phone;
	private String ctxPerson;
	private String licenseImg;
	private String taxImg;
	private String isfamous;
	/**
	 * Nested list of the same type, so a single bean can carry one page of entries.
	 */
	private List<BusinessBean> data;
	
	private int totleCount;
	private int currentPage;



	public String getWkTp() {
		return wkTp;
	}

	public void setWkTp(String wkTp) {
		this.wkTp = wkTp;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getOpId() {
		return opId;
	}

	public void setOpId(String opId) {
		this.opId = opId;
	}

	public BusinessBean getLeftBean() {
		return leftBean;
	}

	public void setLeftBean(BusinessBean leftBean) {
		this.leftBean = leftBean;
	}

	public BusinessBean getRightBean() {
		return rightBean;
	}

	public void setRightBean(BusinessBean rightBean) {
		this.rightBean = rightBean;
	}

	public int getCmpyId() {
		return cmpyId;
	}

	public void setCmpyId(int cmpyId) {
		this.cmpyId = cmpyId;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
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

	public List<BusinessBean> getData() {
		return data;
	}

	public void setData(List<BusinessBean> data) {
		this.data = data;
	}


	public int getTotleCount() {
		return totleCount;
	}

	public void setTotleCount(int totleCount) {
		this.totleCount = totleCount;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

}
