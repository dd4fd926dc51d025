/*
 * Gson fills this holder from the server's job JSON, and it serves both as a single posting and as
 * a page of postings. A list page uses totleCount, currentPage and data, whose entries are again
 * WorkBean. A detail reply uses the posting fields and the nested company. Gson matches JSON keys
 * to field names, so several values exist under two spellings, and each spelling is filled only
 * from its own key.
 */
package com.zennorix.work.bean;

import java.io.Serializable;
import java.util.List;

public class WorkBean implements Serializable{
	/**
	 * Explicit version id for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Paging values, set when the JSON is a list page.
	 */
	private int totleCount, currentPage;
	/**
	 * Postings of one page, each parsed with this same class.
	 */
	private List<WorkBean> data;
	/**
	 * Nested company. The detail screen reads its name, phone and contact type, and list rows read
	 * its name.
	 */
	private WorkCompanyBean company;

	private String logo, type, name, money;
	/**
	 * The snake_case cmpy_id, work_location and wk_tp are separate fields from the camelCase
	 * cmpyId, workLocation and wkTp below. WorkAdapter reads wk_tp, while the detail screen reads
	 * the camelCase ones.
	 */
	private String cmpy_id,cdate, updt_dt, userid, salary, required, work_location, wk_tp,
	cmpyNm, cmpyInfo, location,  artitude, longtitude, optype,
	taxImg, licenseImg, ctxPerson, isfamous, phone,wkname;

	/**
	 * Parsed as an int, so a missing key leaves it at 0.
	 */
	private int distance;
	/**
	 * count stays a string and is only shown with a unit suffix, never used as a number.
	 */
	private String count, op_id, op_tp, cmpyId, workLocation,
		wkTp, udate, benefits, ctxType;
	
	public String getCtxType() {
		return ctxType;
	}
	
	public void setCtxType(String ctxType) {
		this.ctxType = ctxType;
	}

	/**
	 * Filled only from the cmpyId key. The detail screen stores it and passes it to the company
	 * screen.
	 */
	public String getCmpyId() {
		return cmpyId;
	}

	public void setCmpyId(String cmpyId) {
		this.cmpyId = cmpyId;
	}

	public String getWorkLocation() {
		return workLocation;
	}

	public void setWorkLocation(String workLocation) {
		this.workLocation = workLocation;
	}

	public String getCdate() {
		return cdate;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public String getWkTp() {
		return wkTp;
	}

	public void setWkTp(String wkTp) {
		this.wkTp = wkTp;
	}
	
	public String getOptype() {
		return optype;
	}

	public void setOptype(String optype) {
		this.optype = optype;
	}

	public String getWkname() {
		return wkname;
	}

	public void setWkname(String wkname) {
		this.wkname = wkname;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getUdate() {
		return udate;
	}

	public void setUdate(String udate) {
		this.udate = udate;
	}

	public String getArtitude() {
		return artitude;
	}

	public void setArtitude(String artitude) {
		this.artitude = artitude;
	}

	public String getBenefits() {
		return benefits;
	}

	public void setBenefits(String benefits) {
		this.benefits = benefits;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}

	public String getOp_id() {
		return op_id;
	}

	public void setOp_id(String op_id) {
		this.op_id = op_id;
	}

	public String getOp_tp() {
		return op_tp;
	}

	public void setOp_tp(String op_tp) {
		this.op_tp = op_tp;
	}

	public String getUpdt_dt() {
		return updt_dt;
	}

	public void setUpdt_dt(String updt_dt) {
		this.updt_dt = updt_dt;
	}

	/**
	 * Returns the value from the cmpy_id key, which is independent of getCmpyId.
	 */
	public String getCmpy_id() {
		return cmpy_id;
	}

	public void setCmpy_id(String cmpy_id) {
		this.cmpy_id = cmpy_id;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public String getWork_location() {
		return work_location;
	}

	public void setWork_location(String work_location) {
		this.work_location = work_location;
	}

	public String getWk_tp() {
		return wk_tp;
	}

	public void setWk_tp(String wk_tp) {
		this.wk_tp = wk_tp;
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

	public WorkCompanyBean getCompany() {
		return company;
	}

	public void setCompany(WorkCompanyBean company) {
		this.company = company;
	}

	public List<WorkBean> getData() {
		return data;
	}

	public void setData(List<WorkBean> data) {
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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

}
