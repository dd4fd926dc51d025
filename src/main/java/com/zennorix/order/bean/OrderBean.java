/*
 * Gson target for the order list reply, used at two levels. The outer object carries totleCount,
 * currentPage and the data array. Each element of data is another OrderBean holding one order's
 * text fields. The class is Serializable, so OrderListActivity can pass a row to the detail screen
 * inside a Bundle.
 */
package com.zennorix.order.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable {
	
	/**
	 * A fixed version id keeps serialized instances readable between builds as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String op_id;
	private String updt_dt;
	private String phone;
	private String contact;
	private String required;
	private String work_location;
	private String count;
	private String wk_tp;
	/**
	 * The list screen reads this to choose the empty view and to decide whether more pages remain;
	 * by default Gson fills it only when the JSON key has this exact spelling.
	 */
	private int totleCount;
	private int currentPage;
	private List<OrderBean> data;
	
	public String getWk_tp() {
		return wk_tp;
	}
	
	public void setWk_tp(String wk_tp) {
		this.wk_tp = wk_tp;
	}
	
	public String getCount() {
		return count;
	}
	
	public void setCount(String count) {
		this.count = count;
	}
	
	public String getWork_location() {
		return work_location;
	}
	
	public void setWork_location(String work_location) {
		this.work_location = work_location;
	}
	
	public String getRequired() {
		return required;
	}
	
	public void setRequired(String required) {
		this.required = required;
	}
	
	public String getContact() {
		return contact;
	}
	
	public void setContact(String contact) {
		this.contact = contact;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getUpdt_dt() {
		return updt_dt;
	}
	
	public void setUpdt_dt(String updt_dt) {
		this.updt_dt = updt_dt;
	}
	
	public String getOp_id() {
		return op_id;
	}
	
	public void setOp_id(String op_id) {
		this.op_id = op_id;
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
	
	public List<OrderBean> getData() {
		return data;
	}
	
	public void setData(List<OrderBean> data) {
		this.data = data;
	}
	
}
