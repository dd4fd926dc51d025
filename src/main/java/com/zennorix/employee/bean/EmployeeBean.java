/*
 * Holds one employee record, or a page of records, as a plain Serializable value with getters and
 * setters. Because it is Serializable, EmployeeAdapter can put a single bean into a Bundle for
 * EmployeeDetailActivity. The same type can also wrap a result page through data, totleCount and
 * currentPage.
 */
package com.zennorix.employee.bean;

import java.io.Serializable;
import java.util.List;

public class EmployeeBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String head;//头像
	private String rname;//姓名
	private String udate;//时间
    private int rid;//id
    private String image;//图片
    private String userid;//用户id
    /**
     * EmployeeAdapter hides the row button only when this equals "yes"; any other value, including
     * null, shows it.
     */
    private String flag;//是否离职
    private int apply_id;
    /**
     * A nested list of the same type, so one bean can carry a page of rows alongside its total
     * count and page number.
     */
    private List<EmployeeBean> data;
    private int totleCount;//总条数
    private int currentPage;//当前页
    
    
	public int getRid() {
		return rid;
	}
	public void setRid(int rid) {
		this.rid = rid;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getRname() {
		return rname;
	}
	public void setRname(String rname) {
		this.rname = rname;
	}
	public String getUdate() {
		return udate;
	}
	public void setUdate(String udate) {
		this.udate = udate;
	}
	public int getApply_id() {
		return apply_id;
	}
	public void setApply_id(int applyId) {
		apply_id = applyId;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public List<EmployeeBean> getData() {
		return data;
	}
	public void setData(List<EmployeeBean> data) {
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
