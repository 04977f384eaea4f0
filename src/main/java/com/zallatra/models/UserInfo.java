/*
 * Adds a user name string and a token string to the inherited result code and description.
 */
package com.zallatra.models;

// 返回的用户数据
public class UserInfo extends BaseResultData 
{
	public String user_name;          // 用户名（ID，手机号码）
	public String token_code;         // Token
}
