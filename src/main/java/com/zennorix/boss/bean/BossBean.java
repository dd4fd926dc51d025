/*
 * Holds one employer entry and, on a page reply, the total count and that page's rows as nested
 * objects of the same type, all read through getters. It implements Serializable with a fixed
 * version id of 1.
 */
package com.zennorix.boss.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的老板：雇佣过我的企业；data 为分页列表
 */
public class BossBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String rid;// 企业id
	private String rname;// 企业名
	private String udate;// 时间
	private String flag;// yes 已评价
	private String userid;
	private String image;
	private int totleCount;
	private List<BossBean> data;

	public String getRid() {
		return rid;
	}

	public String getRname() {
		return rname;
	}

	public String getUdate() {
		return udate;
	}

	public String getFlag() {
		return flag;
	}

	public int getTotleCount() {
		return totleCount;
	}

	public List<BossBean> getData() {
		return data;
	}
}
