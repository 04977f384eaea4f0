/*
 * Wraps the user account endpoints of the API at CommonUtil.getAPIURL(): login, verification code,
 * registration, password change, logout, sex update and push registration. Each method builds one
 * HttpOperation and sends one request, with the token either passed as the third argument or left
 * empty. It then treats only HTTP 200 with a JSON "result" of 0 as success, appending the server's
 * "description" or a fixed failure text to strDesc. Login, registration and password change hand
 * the returned "token_code" back through sbToken, which the calls needing a token then take as
 * input.
 */
package com.zallatra.network;

import android.net.Uri;

import com.zallatra.comm.CommonUtil;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNetworkOperation {
	/**
	 * No token is sent, since the third argument is empty. If the reply lacks "token_code", the
	 * description is already appended, the catch adds the failure text, the method returns false
	 * and sbToken stays unchanged.
	 */
	public boolean postLogin(String strUserName, String strPassword,
			StringBuffer sbToken, StringBuffer strDesc) {
		HttpOperation httpOperation = new HttpOperation();
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("user_name", strUserName);
			jsonBody.put("user_password", strPassword);
		} catch (JSONException e1) {
			strDesc.append("登录失败");
			return false;
		}
		httpOperation.HttpPost(CommonUtil.getAPIURL()
				+ "/user/login", jsonBody.toString(), "");
		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK) {
			strDesc.append("登录失败");
			return false;
		} else {
			try {
				JSONObject jsonResult = new JSONObject(
						httpOperation.m_strResponse);
				if (jsonResult.getInt("result") != 0) {
					strDesc.append(jsonResult.getString("description"));
					return false;
				} else {
					strDesc.append(jsonResult.getString("description"));
					String tokenCode = jsonResult.getString("token_code");
					sbToken.append(tokenCode);
					return true;
				}
			} catch (JSONException e) {
				strDesc.append("登录失败");
			}
			return false;
		}
	}

	/**
	 * phoneNo goes into the query string URL-encoded, and verifyType as its number.
	 */
	public boolean getVerifyCode(String phoneNo, int verifyType,
			StringBuffer strDesc) {
		// phoneNo is URL-encoded, and verifyType is added as its decimal string. A nonzero result
		// appends the server description and falls through to the final return false.
		HttpOperation httpOperation = new HttpOperation();
		httpOperation.HttpGet(CommonUtil.getAPIURL()
				+ "/user/VerifyCode?phoneno=" + Uri.encode(phoneNo)
				+ "&verifyType="
				+ String.valueOf(verifyType), "");
		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK) {
			strDesc.append("获取验证码失败");
			return false;
		} else {
			try {
				JSONObject jsonResult = new JSONObject(
						httpOperation.m_strResponse);
				if (jsonResult.getInt("result") != 0) {
					strDesc.append(jsonResult.getString("description"));
				} else {
					strDesc.append(jsonResult.getString("description"));
					return true;
				}
			} catch (JSONException e) {
				strDesc.append("获取验证码失败");
			}
			return false;
		}
	}

	/**
	 * Takes the same reply handling as postLogin and returns a fresh token through sbToken when
	 * registration succeeds.
	 */
	public boolean postUserReg(String userName, String userPassword,
			String verifyCode, int sex, StringBuffer sbToken,
			StringBuffer strDesc) {
		HttpOperation httpOperation = new HttpOperation();
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("user_name", userName);
			jsonBody.put("user_password",
					userPassword);
			jsonBody.put("verify_code", verifyCode);
			// sex is sent as a string, for example 1 becomes "1", whereas postUserSex sends it as
			// a JSON number.
			jsonBody.put("sex", String.valueOf(sex));
		} catch (JSONException e1) {
			strDesc.append("注册失败");
			return false;
		}
		httpOperation.HttpPost(CommonUtil.getAPIURL()
				+ "/user", jsonBody.toString(), "");
		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK) {
			strDesc.append("注册失败");
			return false;
		} else {
			try {
				JSONObject jsonResult = new JSONObject(
						httpOperation.m_strResponse);
				if (jsonResult.getInt("result") != 0) {
					strDesc.append(jsonResult.getString("description"));
					return false;
				} else {
					strDesc.append(jsonResult.getString("description"));
					String tokenCode = jsonResult.getString("token_code");
					sbToken.append(tokenCode);
					return true;
				}
			} catch (JSONException e) {
				strDesc.append("注册失败");

			}
			return false;
		}
	}

	/**
	 * On success the server issues a new token, which is appended to sbToken just as in postLogin.
	 */
	public boolean postUserPassword(String userName, String userPassword,
			String verifyCode, StringBuffer sbToken, StringBuffer strDesc) {
		HttpOperation httpOperation = new HttpOperation();
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("user_name", userName);
			jsonBody.put("user_password",
					userPassword);
			jsonBody.put("verify_code", verifyCode);

		} catch (JSONException e1) {
			strDesc.append("更改密码失败");
			return false;
		}
		httpOperation.HttpPost(CommonUtil.getAPIURL()
				+ "/user/password", jsonBody.toString(), "");
		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK) {
			strDesc.append("更改密码失败");
			return false;
		} else {
			try {
				JSONObject jsonResult = new JSONObject(
						httpOperation.m_strResponse);
				if (jsonResult.getInt("result") != 0) {
					strDesc.append(jsonResult.getString("description"));
					return false;
				} else {
					strDesc.append(jsonResult.getString("description"));
					String tokenCode = jsonResult.getString("token_code");
					sbToken.append(tokenCode);
					return true;
				}
			} catch (JSONException e) {
				strDesc.append("更改密码失败");
			}
			return false;
		}
	}

	/**
	 * The token travels in the body as "token_code" while the third argument stays empty, unlike
	 * the other token-bearing calls.
	 */
	public boolean postUserLogout(String tokenCode, StringBuffer strDesc) {
		HttpOperation httpOperation = new HttpOperation();
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("token_code", tokenCode);
		} catch (JSONException e1) {
			strDesc.append("登出失败");
			return false;
		}
		httpOperation.HttpPost(CommonUtil.getAPIURL()
				+ "/user/logout", jsonBody.toString(), "");
		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK) {
			strDesc.append("登出失败");
			return false;
		} else {
			try {
				JSONObject jsonResult = new JSONObject(
						httpOperation.m_strResponse);
				if (jsonResult.getInt("result") != 0) {
					strDesc.append(jsonResult.getString("description"));
					return false;
				} else {
					strDesc.append(jsonResult.getString("description"));
					return true;
				}
			} catch (JSONException e) {
				strDesc.append("登出失败");
			}
			return false;
		}
	}

	/**
	 * sex is sent as a JSON number, and the token is passed as the third argument.
	 */
	public boolean postUserSex(int sex, String strToken, StringBuffer strDesc) {
		HttpOperation httpOperation = new HttpOperation();
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("sex", sex);
		} catch (JSONException e1) {
			strDesc.append("修改性别失败");
			return false;
		}
		httpOperation.HttpPost(CommonUtil.getAPIURL()
				+ "/user/sex", jsonBody.toString(), strToken);
		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK) {
			strDesc.append("修改性别失败");
			return false;
		} else {
			try {
				JSONObject jsonResult = new JSONObject(
						httpOperation.m_strResponse);
				if (jsonResult.getInt("result") != 0) {
					strDesc.append(jsonResult.getString("description"));
					return false;
				} else {
					strDesc.append(jsonResult.getString("description"));
					return true;
				}
			} catch (JSONException e) {
				strDesc.append("修改性别失败");
			}
			return false;
		}
	}
	/**
	 * Success depends only on HTTP 200, and the body is never parsed. On success strDesc is left
	 * untouched. device_type is always sent as 0.
	 */
	public boolean postJPushMap (String registrationID,String strToken,StringBuffer strDesc) {
		HttpOperation httpOperation = new HttpOperation();
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("jpush_registration_id", registrationID);
			jsonBody.put("device_type", 0);
		} catch (JSONException e1) {
			strDesc.append("注册Jpush失败");
			return false;
		}
		httpOperation.HttpPost(CommonUtil.getAPIURL() + "/user/jpushregistration", jsonBody.toString(), strToken);
		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK) {
			strDesc.append("注册Jpush失败");
			return false;
		} else {
			return true;
		}
	}
}
