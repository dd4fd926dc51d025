/*
 * Holds one worker listing as plain strings plus an int level, and is marked Serializable.
 * LaborAdapter reads image, name, level, phone, salary and distance to fill a row; the other
 * fields are only stored and returned here. The data, totleCount and currentPage fields let one
 * instance also wrap a page of other instances, so a single class describes both a list response
 * and its rows. Each field has a plain getter and setter with no checks or defaults, so unset
 * strings and lists stay null.
 */
package com.zennorix.labor.bean;

import java.io.Serializable;
import java.util.List;

public class LaborBean implements Serializable {

    /**
     * A fixed id keeps previously serialized objects readable after fields are added or removed.
     * Deserializing then leaves any missing fields at their defaults.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Coordinates are kept as strings and are never parsed here.
     */
    private String longitude;// 经度
    private String latitude; // 维度
    /**
     * The adapter shows this field, not head, as the avatar path.
     */
    private String image;
    private String head;// 头像
    private String name;// 姓名
    /**
     * Separate from phone. The adapter displays phone, so a value stored only here never appears
     * in the row.
     */
    private String tel;// 电话
    /**
     * Separate from salary, which is the field the adapter shows.
     */
    private String money;// 薪资
    /**
     * personTp and person_tp are two independent fields, and writing one does not update the
     * other.
     */
    private String personTp;
    private String wkname; // 工种
    private String location;// 位置
    private String arrivedate;
    private String artitude;
    private String birthday;// 出生日期
    private String benefits;// 其他福利
    private String rsm_nm;
    private String rsm_base_id;
    private String rsm_sex;
    /**
     * Kept as text and shown without parsing or rounding, so any formatting must already be
     * applied.
     */
    private String distance;
    private String address;
    private String educational;// 教育水平
    private String work_year;// 工作年限
    private String first_wk_nm;// 工作类型
    private String second_wk_nm;// 工作类型
    private String third_wk_nm;// 工作类型
    private String salary;// 工资
    private String userid;// 用户id
    private String phone;// 手机号
    private String person_tp;// 用户类型
    /**
     * An unset level is 0, which the list row shows with the five-star icon, the same as any value
     * outside 1 to 4.
     */
    private int level;// 水平评级
    private String udate;
    /**
     * Nested rows of the same type. Serializing an instance also serializes this list, so the list
     * object and each element in it must be serializable.
     */
    private List<LaborBean> data;
    /**
     * Not derived from data. The two are set separately, so nothing here keeps totleCount equal to
     * the list's size.
     */
    private int totleCount;
    private int currentPage;// 当前页数
    private String secd_ctx_person;// 第二联系人
    private String constellation;// 星座
    private String secd_ctx_phone;// 第二联系人电话
    private String region;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPersonTp() {
        return personTp;
    }

    public void setPersonTp(String personTp) {
        this.personTp = personTp;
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

    public String getArtitude() {
        return artitude;
    }

    public void setArtitude(String artitude) {
        this.artitude = artitude;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBenefits() {
        return benefits;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public String getRsm_nm() {
        return rsm_nm;
    }

    public void setRsm_nm(String rsm_nm) {
        this.rsm_nm = rsm_nm;
    }

    public String getRsm_base_id() {
        return rsm_base_id;
    }

    public void setRsm_base_id(String rsm_base_id) {
        this.rsm_base_id = rsm_base_id;
    }

    public String getRsm_sex() {
        return rsm_sex;
    }

    public void setRsm_sex(String rsm_sex) {
        this.rsm_sex = rsm_sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEducational() {
        return educational;
    }

    public void setEducational(String educational) {
        this.educational = educational;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getWork_year() {
        return work_year;
    }

    public void setWork_year(String work_year) {
        this.work_year = work_year;
    }

    public String getFirst_wk_nm() {
        return first_wk_nm;
    }

    public void setFirst_wk_nm(String first_wk_nm) {
        this.first_wk_nm = first_wk_nm;
    }

    public String getSecond_wk_nm() {
        return second_wk_nm;
    }

    public void setSecond_wk_nm(String second_wk_nm) {
        this.second_wk_nm = second_wk_nm;
    }

    public String getThird_wk_nm() {
        return third_wk_nm;
    }

    public void setThird_wk_nm(String third_wk_nm) {
        this.third_wk_nm = third_wk_nm;
    }

    /**
     * An empty or null value makes the row show the negotiable label instead.
     */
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

    /**
     * Shown in full only when the stored login id is not "-1"; otherwise the row masks it.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPerson_tp() {
        return person_tp;
    }

    public void setPerson_tp(String person_tp) {
        this.person_tp = person_tp;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getArrivedate() {
        return arrivedate;
    }

    public void setArrivedate(String arrivedate) {
        this.arrivedate = arrivedate;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSecd_ctx_person() {
        return secd_ctx_person;
    }

    public void setSecd_ctx_person(String secd_ctx_person) {
        this.secd_ctx_person = secd_ctx_person;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getSecd_ctx_phone() {
        return secd_ctx_phone;
    }

    public void setSecd_ctx_phone(String secd_ctx_phone) {
        this.secd_ctx_phone = secd_ctx_phone;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getUdate() {
        return udate;
    }

    public void setUdate(String udate) {
        this.udate = udate;
    }

    /**
     * Returns the stored reference itself, so changes made through it are seen by this bean.
     */
    public List<LaborBean> getData() {
        return data;
    }

    public void setData(List<LaborBean> data) {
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
