/*
 * Holds a user's login details as a plain bean. Every field starts as an empty string, so the
 * getters return empty rather than null until a setter stores something else.
 */
package com.zallatra.models;

/**
 * 登录信息
 */
public class LoginInfo
{
	private String loginName = "";      // 用户账号(手机号码)
	private String loginPassword = "";  // 用户密码
	private String token = "";          // 登录tokencode
	private String sex = "";            // 性别(男/女)
	private String head = "";           // 头像路径
	private String qrCode = "";         // base64的二维码图片

	public String getLoginName() { return loginName; }
	public void setLoginName(String loginName) { this.loginName = loginName; }
	public String getLoginPassword() { return loginPassword; }
	public void setLoginPassword(String loginPassword) { this.loginPassword = loginPassword; }
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getHead() { return head; }
	public void setHead(String head) { this.head = head; }
	public String getQrCode() { return qrCode; }
	public void setQrCode(String qrCode) { this.qrCode = qrCode; }
}
