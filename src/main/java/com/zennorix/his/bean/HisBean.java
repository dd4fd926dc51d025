/*
 * Holds one application or invitation record and, on a page reply, the total count and that page's
 * records as nested objects of the same type. All fields are read only through getters. status is
 * compared as an int code and offer as a string code.
 */
package com.zennorix.his.bean;

import java.util.List;

/**
 * 投递历史：一次申请或邀请；data 为分页列表
 */
public class HisBean {
	private String apply_id;
	private String udate;
	private int status;// 10打电话 20站内信
	private String offer;// 1已入职
	private String cmpy_nm;
	private String cmpy_id;
	private String op_id;
	private String puserid;
	private String name;
	private String first_wk_nm;
	private String second_wk_nm;
	private String third_wk_nm;
	private int totleCount;
	private List<HisBean> data;

	public String getApply_id() {
		return apply_id;
	}

	public String getUdate() {
		return udate;
	}

	public int getStatus() {
		return status;
	}

	public String getOffer() {
		return offer;
	}

	public String getCmpy_nm() {
		return cmpy_nm;
	}

	public String getCmpy_id() {
		return cmpy_id;
	}

	public String getOp_id() {
		return op_id;
	}

	public String getPuserid() {
		return puserid;
	}

	public String getName() {
		return name;
	}

	public String getFirst_wk_nm() {
		return first_wk_nm;
	}

	public String getSecond_wk_nm() {
		return second_wk_nm;
	}

	public String getThird_wk_nm() {
		return third_wk_nm;
	}

	public int getTotleCount() {
		return totleCount;
	}

	public List<HisBean> getData() {
		return data;
	}
}
