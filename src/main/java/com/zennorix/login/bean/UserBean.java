/*
 * Read-only holder for the server's account reply; the nested user field lets one object carry a
 * status alongside a second object of account fields.
 */
package com.zennorix.login.bean;

/**
 * 登录、注册、找回密码的返回结果；user 为同一类型，携带用户信息
 */
public class UserBean {
	private String status;
	private UserBean user;
	private String userid;
	private String nickname;
	private String phone;
	private String utype;// 10个人 20企业

	public String getStatus() {
		return status;
	}

	public UserBean getUser() {
		return user;
	}

	public String getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhone() {
		return phone;
	}

	public String getUtype() {
		return utype;
	}
}
