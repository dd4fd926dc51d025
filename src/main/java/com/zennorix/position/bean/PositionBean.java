/*
 * Serializable job posting, passed between the job list and detail screens as the "bean" extra.
 * The same class wraps a list reply through data.
 */
package com.zennorix.position.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 企业发布的职位；data 为职位列表
 */
public class PositionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a String and appended unchanged to the delete path by PositionAdapter.
	 */
	private String opId;
	private int opTp;// 10招工人 20包工队
	private String wkTp;// 工种
	private String salary;
	private String count;
	private String workLocation;
	private String required;
	private String cdate;
	private String skill;
	private String benefits;
	private List<PositionBean> data;

	public String getOpId() {
		return opId;
	}

	public int getOpTp() {
		return opTp;
	}

	public String getWkTp() {
		return wkTp;
	}

	public String getSalary() {
		return salary;
	}

	public String getCount() {
		return count;
	}

	public String getWorkLocation() {
		return workLocation;
	}

	public String getRequired() {
		return required;
	}

	public String getCdate() {
		return cdate;
	}

	public String getSkill() {
		return skill;
	}

	public String getBenefits() {
		return benefits;
	}

	public List<PositionBean> getData() {
		return data;
	}
}
