package com.zallatra.models;

// 用户登录信息
public class UserLogin {
	/**
	 * Login request fields; the user name doubles as ID and phone number.
	 */
	public String user_name;          // 用户名（ID，手机号码）
	public String user_password;      // 用户密码
}
