/*
 * Serializable message record for the message screens. The same class also serves as the wrapper
 * of a paged reply, where totleCount and the nested data list of MsgBean carry the page, so a
 * single instance can be either one message or a page of them.
 */
package com.zennorix.msg.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 消息：msgType 10系统 20用户，msgStatus 10未读 20已读；data 为分页列表
 */
public class MsgBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int msgId;
	private String msgTitle;
	private int msgType;
	private int msgStatus;
	private String cdate;
	private String msgNote;
	private String phone;
	private String address;
	private String checkState;// 删除时的选中状态
	private int totleCount;
	private List<MsgBean> data;

	public int getMsgId() {
		return msgId;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public int getMsgType() {
		return msgType;
	}

	public int getMsgStatus() {
		return msgStatus;
	}

	/**
	 * msgStatus, checkState and data are the only fields with setters, so a list can mark a
	 * message read, or selected for deletion, in place.
	 */
	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}

	public String getCdate() {
		return cdate;
	}

	public String getMsgNote() {
		return msgNote;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getCheckState() {
		return checkState;
	}

	public void setCheckState(String checkState) {
		this.checkState = checkState;
	}

	public int getTotleCount() {
		return totleCount;
	}

	public List<MsgBean> getData() {
		return data;
	}

	public void setData(List<MsgBean> data) {
		this.data = data;
	}
}
