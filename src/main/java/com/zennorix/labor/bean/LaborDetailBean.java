/*
 * Holds a worker's detail record as strings, along with nested lists and a nested base record of
 * the same type. Because baseinfo and experienceList reuse this class, any field that is never set
 * in a given instance stays null. commentList carries WorkCompanyBean items, the element type
 * LaborDetailAdapter renders, so it can be passed to that adapter's constructor or to refreshData.
 * Each field has a plain getter and setter with no checks, defaults or copying. Unlike LaborBean,
 * it does not implement Serializable.
 */
package com.zennorix.labor.bean;

import com.zennorix.work.bean.WorkCompanyBean;

import java.util.List;

public class LaborDetailBean {
    /**
     * image and name also exist on LaborBean, but nothing here copies values between the two
     * classes.
     */
    private String image;// 头像
    private String cardNum;// 身份证号
    private String arrivedate;
    private String userid;// 用户id
    private String name;// 名字
    private String rsmNm;
    private String wkTp;
    private String phone;// 电话
    private String personTp;// 自身类型
    private String birthday;// 生日
    private String firstWkNm;// 技能
    private String secondWkNm;// 技能
    private String thirdWkNm;// 技能
    private String secdCtxPerson;// 联系人名
    private String secdCtxPhone;// 联系人电话
    /**
     * Stored as text, so any number format or currency stays as given.
     */
    private String salary;// 包工费
    private String benefits;// 福利
    /**
     * Plain text, and nothing here checks it against address or origin.
     */
    private String region;// 归属地
    private String rsmBaseId;
    private String rsmSex;// 性别
    private String address;// 地址
    private String educational;// 文化水平
    /**
     * Spelled longtitude, so its accessors are getLongtitude and setLongtitude. Callers that
     * expect LaborBean's getLongitude will not find that name here.
     */
    private String longtitude;// 经度
    private String artitude;// 纬度
    private String workYear;// 工作年限
    private String origin;// 籍贯
    private String constellation;// 星座
    private String udate;// 最后更新时间
    /**
     * exprId, year, time, cmpyNm and context sit beside the profile fields in the same class, and
     * no code here ties them to experienceList entries or to baseinfo.
     */
    private String exprId;// 经验id
    private String year;// 年限
    private String time;// 日期
    private String cmpyNm;// 公司名
    /**
     * A string field unrelated to android.content.Context. Its accessors are getContext and
     * setContext.
     */
    private String context;// 内容
    /**
     * A list of this same class. It is null until setExperienceList is called, and the setter
     * stores the caller's list reference.
     */
    private List<LaborDetailBean> experienceList;
    /**
     * Null until set. The adapter calls size() on whatever list it holds, so this list must be
     * non-null before it is handed over.
     */
    private List<WorkCompanyBean> commentList;
    /**
     * A nested instance of this same class with its own separate fields, so getName() here and
     * getBaseinfo().getName() read different values.
     */
    private LaborDetailBean baseinfo;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getArrivedate() {
        return arrivedate;
    }

    public void setArrivedate(String arrivedate) {
        this.arrivedate = arrivedate;
    }

    public String getRsmBaseId() {
        return rsmBaseId;
    }

    public void setRsmBaseId(String rsmBaseId) {
        this.rsmBaseId = rsmBaseId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRsmNm() {
        return rsmNm;
    }

    public void setRsmNm(String rsmNm) {
        this.rsmNm = rsmNm;
    }

    public String getRsmSex() {
        return rsmSex;
    }

    public void setRsmSex(String rsmSex) {
        this.rsmSex = rsmSex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPersonTp() {
        return personTp;
    }

    public void setPersonTp(String personTp) {
        this.personTp = personTp;
    }

    public String getWorkYear() {
        return workYear;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getFirstWkNm() {
        return firstWkNm;
    }

    public void setFirstWkNm(String firstWkNm) {
        this.firstWkNm = firstWkNm;
    }

    public String getSecondWkNm() {
        return secondWkNm;
    }

    public void setSecondWkNm(String secondWkNm) {
        this.secondWkNm = secondWkNm;
    }

    public String getThirdWkNm() {
        return thirdWkNm;
    }

    public void setThirdWkNm(String thirdWkNm) {
        this.thirdWkNm = thirdWkNm;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getBenefits() {
        return benefits;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(String longtitude) {
        this.longtitude = longtitude;
    }

    public String getArtitude() {
        return artitude;
    }

    public void setArtitude(String artitude) {
        this.artitude = artitude;
    }

    public String getEducational() {
        return educational;
    }

    public void setEducational(String educational) {
        this.educational = educational;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getSecdCtxPerson() {
        return secdCtxPerson;
    }

    public void setSecdCtxPerson(String secdCtxPerson) {
        this.secdCtxPerson = secdCtxPerson;
    }

    public String getSecdCtxPhone() {
        return secdCtxPhone;
    }

    public void setSecdCtxPhone(String secdCtxPhone) {
        this.secdCtxPhone = secdCtxPhone;
    }

    public String getUdate() {
        return udate;
    }

    public void setUdate(String udate) {
        this.udate = udate;
    }

    public String getExprId() {
        return exprId;
    }

    public void setExprId(String exprId) {
        this.exprId = exprId;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCmpyNm() {
        return cmpyNm;
    }

    public void setCmpyNm(String cmpyNm) {
        this.cmpyNm = cmpyNm;
    }

    public String getWkTp() {
        return wkTp;
    }

    public void setWkTp(String wkTp) {
        this.wkTp = wkTp;
    }

    /**
     * Returns the stored list itself, so edits made through it change this bean's list.
     */
    public List<LaborDetailBean> getExperienceList() {
        return experienceList;
    }

    public void setExperienceList(List<LaborDetailBean> experienceList) {
        this.experienceList = experienceList;
    }

    public LaborDetailBean getBaseinfo() {
        return baseinfo;
    }

    public void setBaseinfo(LaborDetailBean baseinfo) {
        this.baseinfo = baseinfo;
    }

    /**
     * Returns null when no comment list was set.
     */
    public List<WorkCompanyBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<WorkCompanyBean> commentList) {
        this.commentList = commentList;
    }

    /**
     * time and udate are separate strings, and neither is parsed or validated here.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

}
