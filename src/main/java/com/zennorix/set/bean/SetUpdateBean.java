/*
 * Holds one version record (id, version, description, download address, update time) as plain
 * getters and setters.
 */
package com.zennorix.set.bean;

/**
 * 版本信息
 */
public class SetUpdateBean {
	private String id;
	private String ver;// 版本号
	private String descr;// 描绘
	private String downloadurl;// 地址
	private String updt;// 更新时间

	/**
	 * Has the same type as its owner, so an outer instance can carry the actual version fields in
	 * its nested data object.
	 */
	private SetUpdateBean data;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getUpdt() {
		return updt;
	}

	public void setUpdt(String updt) {
		this.updt = updt;
	}

	public SetUpdateBean getData() {
		return data;
	}

	public void setData(SetUpdateBean data) {
		this.data = data;
	}

}
