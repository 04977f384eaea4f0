/*
 * Wraps the service endpoints of the API whose base address comes from CommonUtil.getAPIURL().
 * Each method creates its own HttpOperation, sends one GET or POST, checks m_iHttpCode for 200,
 * and then parses m_strResponse as JSON whose integer "result" must be 0 for success. POST methods
 * report through a boolean return plus text appended to a StringBuffer supplied by the caller.
 * Query methods copy reply fields into String-keyed maps or lists of maps. The class has no
 * fields, so calls share no state and need no set-up order.
 */
package com.zallatra.network;

import android.net.Uri;

import com.zallatra.comm.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceNetworkOperation {
	
	/**
	 * Sends the image name and, on success, appends the server's "description" to strDesc and the
	 * returned "head_image" value to strHeadImageUrl. Both buffers are appended to, never cleared,
	 * so callers should pass empty ones. On every failure path only strDesc grows, with either the
	 * fixed upload-failure text or the server's description.
	 */
	public boolean postHeadImage(String strImageName0, String strToken,
			StringBuffer strHeadImageUrl, StringBuffer strDesc) {
		HttpOperation httpOperation = new HttpOperation();
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("head_image", strImageName0);
		} catch (JSONException e1) {
			strDesc.append("上传失败");
			return false;
		}
		// The token goes in the third argument. m_iHttpCode and m_strResponse are read right after
		// this call, so the code relies on HttpPost having filled them by the time it returns.
		httpOperation.HttpPost(CommonUtil.getAPIURL() + "/user/headimage",
				jsonBody.toString(), strToken);
		// Any status other than 200, for example 401 or 500, yields the fixed failure text, and
		// the body is not read.
		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK) {
			strDesc.append("上传失败");
			return false;
		} else {
			try {
				JSONObject jsonResult = new JSONObject(
						httpOperation.m_strResponse);
				// getInt throws JSONException when "result" is missing or not numeric, which sends
				// control to the catch below.
				if (jsonResult.getInt("result") != 0) {
					strDesc.append(jsonResult.getString("description"));
					return false;
				} else {
					strDesc.append(jsonResult.getString("description"));
					// If "head_image" is absent, the description has already been appended and the
					// catch then appends the failure text too. strDesc ends up holding both, and
					// the method returns false.
					strHeadImageUrl.append(jsonResult.getString("head_image"));
					return true;
				}
			} catch (JSONException e) {
				strDesc.append("上传失败");
			}
			return false;
		}
	}

	/**
	 * Posts a report with up to four image names. With org.json, putting a null value removes the
	 * key, so null image names are simply left out of the body.
	 */
	public boolean postNewJBReport(String strTitle, int iPhoneCallback,
			String strContent, String strAddress,
			String strImageName0, String strImageName1,
			String strImageName2, String strImageName3,
			String strToken, StringBuffer strDesc) {
		HttpOperation httpOperation = new HttpOperation();
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("title", strTitle);
			// phone_callback is sent as a JSON number, not a string.
			jsonBody.put("phone_callback", iPhoneCallback);
			jsonBody.put("content", strContent);
			jsonBody.put("address", strAddress);
			jsonBody.put("img_name0", strImageName0);
			jsonBody.put("img_name1", strImageName1);
			jsonBody.put("img_name2", strImageName2);
			jsonBody.put("img_name3", strImageName3);
		} catch (JSONException e1) {
			strDesc.append("举报失败");
			return false;
		}
		httpOperation.HttpPost(CommonUtil.getAPIURL()
				+ "/service/jbreport", jsonBody.toString(),
				strToken);
		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK) {
			strDesc.append("举报失败");
			return false;
		} else {
			try {
				JSONObject jsonResult = new JSONObject(
						httpOperation.m_strResponse);
				if (jsonResult.getInt("result") != 0) {
					strDesc.append(jsonResult.getString("description"));
					return false;
				} else {
					// Success carries only the server's description; no report id is passed back
					// to the caller.
					strDesc.append(jsonResult.getString("description"));
					return true;
				}
			} catch (JSONException e) {
				strDesc.append("举报失败");
			}
			return false;
		}
	}

	/**
	 * Never returns null: a failed request or a nonzero result gives an empty map. Fields are
	 * copied in the order area, sex, birthday, desc, so a reply lacking "birthday" yields a map
	 * holding only area and sex. strCard is URL-encoded into the query.
	 */
	public Map<String, Object> getCardInfo(String strCard) {
		HttpOperation httpOperation = new HttpOperation();
		// The empty second argument means no token is sent for this public lookup.
		httpOperation.HttpGet(CommonUtil.getAPIURL()
				+ "/service/card?card=" + Uri.encode(strCard), "");
		Map<String, Object> mapOut = new HashMap<String, Object>();
		if (httpOperation.m_iHttpCode == HttpStatus.SC_OK) {
			try {
				JSONObject jsonResult = new JSONObject(
						httpOperation.m_strResponse);
				// A nonzero result leaves the map empty, so the caller cannot tell it apart from a
				// network failure.
				if (jsonResult.getInt("result") == 0) {
					JSONObject jsonData = jsonResult.getJSONObject("data");
					mapOut.put("area", jsonData.getString("area"));
					mapOut.put("sex", jsonData.getString("sex"));
					mapOut.put("birthday", jsonData.getString("birthday"));
					mapOut.put("desc", jsonData.getString("desc"));
				}
			} catch (JSONException e) {
				// 解析失败时返回已取得的内容
			}
		}
		return mapOut;
	}
	
	public Map<String, Object> getPhoneInfo(String strPhone) {
		HttpOperation httpOperation = new HttpOperation();
		httpOperation.HttpGet(CommonUtil.getAPIURL()
				+ "/service/phone?phone=" + Uri.encode(strPhone), "");
		Map<String, Object> mapOut = new HashMap<String, Object>();
		if (httpOperation.m_iHttpCode == HttpStatus.SC_OK) {
			try {
				JSONObject jsonResult = new JSONObject(
						httpOperation.m_strResponse);
				if (jsonResult.getInt("result") == 0) {
					JSONObject jsonData = jsonResult.getJSONObject("data");
					// A value of 0 maps to the no-fraud-record text. Any other value, such as 1 or
					// 3, maps to the has-fraud-record text, so the caller only ever sees one of
					// these two strings.
					String strIsZhaPian = jsonData.getInt("iszhapian") == 0 ? "无诈骗记录"
							: "有诈骗记录";
					mapOut.put("iszhapian", strIsZhaPian);
					mapOut.put("province", jsonData.getString("province"));
					mapOut.put("city", jsonData.getString("city"));
					mapOut.put("sp", jsonData.getString("sp"));
					mapOut.put("phone", jsonData.getString("phone"));
					// As in getCardInfo, a key missing from the reply throws after the earlier
					// puts, and the map comes back partly filled.
					mapOut.put("countDesc", jsonData.getString("countDesc"));
				}
			} catch (JSONException e) {
				// 解析失败时返回已取得的内容
			}
		}
		return mapOut;
	}
	// 违章信息查询
	public ArrayList<Map<String, Object>> getCarPeccancyInfo(String hphm,
			String classno) {
		// Returns null on an HTTP failure, a nonzero result or any parse error, but returns an
		// empty list when "data" is an empty array. Null and empty therefore mean different things
		// here. hphm and classno are each URL-encoded before being joined with "&".
		HttpOperation httpOperation = new HttpOperation();
		httpOperation.HttpGet(CommonUtil.getAPIURL()
				+ "/service/carpeccancy?hphm=" + Uri.encode(hphm)
				+ "&classno=" + Uri.encode(classno), "");
		ArrayList<Map<String, Object>> listOut;
		if (httpOperation.m_iHttpCode == HttpStatus.SC_OK) {
			try {
				JSONObject jsonResult = new JSONObject(
						httpOperation.m_strResponse);
				if (jsonResult.getInt("result") != 0) {
					return null;
				} else {
					listOut = new ArrayList<Map<String, Object>>();
					JSONArray jsonAData = jsonResult.getJSONArray("data");
					if (jsonAData.length() == 0) {
						return listOut;
					} else {
						for (int i = 0; i < jsonAData.length(); i++) {
							// One malformed element discards the whole result. If the third
							// element lacks "money", the JSONException returns null even though
							// the first two were already parsed.
							JSONObject jsonData = jsonAData.getJSONObject(i);
							Map<String, Object> mapOut = new HashMap<String, Object>();
							mapOut.put("date", jsonData.getString("date"));
							mapOut.put("area", jsonData.getString("area"));
							mapOut.put("act", jsonData.getString("act"));
							mapOut.put("code", jsonData.getString("code"));
							// getString returns numeric JSON values in string form, so "fen" and
							// "money" are always stored as Strings.
							mapOut.put("fen", jsonData.getString("fen"));
							mapOut.put("money", jsonData.getString("money"));
							mapOut.put("handled", jsonData.getString("handled"));
							listOut.add(mapOut);
						}
					}
				}
			} catch (JSONException e) {
				return null;
			}
		} else {
			return null;
		}
		return listOut;
	}

	/**
	 * The token is sent twice: inside the body as "tokenCode" and as HttpPost's third argument.
	 */
	public boolean postCarMoveRequest(String strHphm, String strHpType,
			String strAddress, String strRemark, String strToken,
			StringBuffer strDesc) {
		HttpOperation httpOperation = new HttpOperation();
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("tokenCode", strToken);
			// The parameter order (strHphm, then strHpType) differs from the key order here;
			// "plate_number" takes strHphm.
			jsonBody.put("plate_number_type", strHpType);
			jsonBody.put("plate_number", strHphm);
			jsonBody.put("address", strAddress);
			jsonBody.put("remark", strRemark);
		} catch (JSONException e1) {
			strDesc.append("请求失败");
			return false;
		}
		httpOperation.HttpPost(CommonUtil.getAPIURL()
				+ "/service/movecarrequest", jsonBody.toString(), strToken);
		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK) {
			strDesc.append("请求失败");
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
				strDesc.append("请求失败");
			}
			return false;
		}
	}
	
	
	/**
	 * Follows the same body, token and reply handling as postCarMoveRequest, adds four image
	 * names, and posts to the v2 path. Null image names are dropped from the body by
	 * JSONObject.put.
	 */
	public boolean postCarMoveRequestV2(String strHphm, String strHpType,
			String strAddress, String strRemark,
			String strImageName0, String strImageName1,
			String strImageName2, String strImageName3,
			String strToken,
			StringBuffer strDesc) {
		HttpOperation httpOperation = new HttpOperation();
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("tokenCode", strToken);
			jsonBody.put("plate_number_type", strHpType);
			jsonBody.put("plate_number", strHphm);
			jsonBody.put("address", strAddress);
			jsonBody.put("remark", strRemark);
			jsonBody.put("img_name0", strImageName0);
			jsonBody.put("img_name1", strImageName1);
			jsonBody.put("img_name2", strImageName2);
			jsonBody.put("img_name3", strImageName3);
		} catch (JSONException e1) {
			strDesc.append("请求失败");
			return false;
		}
		httpOperation.HttpPost(CommonUtil.getAPIURL()
				+ "/service/movecarrequestv2", jsonBody.toString(), strToken);
		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK) {
			strDesc.append("请求失败");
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
				strDesc.append("请求失败");
			}
			return false;
		}
	}

	/**
	 * Unlike getCarPeccancyInfo, an empty "data" array returns null here. Null therefore covers
	 * both "no reports" and every kind of failure.
	 */
	public ArrayList<Map<String, Object>> getHLMyJBReport(String strToken) {
		HttpOperation httpOperation = new HttpOperation();
		httpOperation.HttpGet(CommonUtil.getAPIURL()
				+ "/service/myjbreport", strToken);
		ArrayList<Map<String, Object>> listOut;
		if (httpOperation.m_iHttpCode == HttpStatus.SC_OK) {
			try {
				JSONObject jsonResult = new JSONObject(
						httpOperation.m_strResponse);
				if (jsonResult.getInt("result") != 0) {
					return null;
				} else {
					JSONArray jsonAData = jsonResult.getJSONArray("data");
					if (jsonAData.length() == 0) {
						return null;
					} else {
						listOut = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsonAData.length(); i++) {
							JSONObject jsonData = jsonAData.getJSONObject(i);
							Map<String, Object> mapOut = new HashMap<String, Object>();
							// "id" is stored as a Long, and callers must cast to match. The server
							// key "create_date" becomes "date", and each "img_nameN" becomes
							// "imageN".
							mapOut.put("id", jsonData.getLong("id"));
							mapOut.put("status", jsonData.getString("status"));
							mapOut.put("title", jsonData.getString("title"));
							mapOut.put("address", jsonData.getString("address"));
							mapOut.put("date", jsonData.getString("create_date"));
							mapOut.put("image0", jsonData.getString("img_name0"));
							mapOut.put("image1", jsonData.getString("img_name1"));
							mapOut.put("image2", jsonData.getString("img_name2"));
							mapOut.put("image3", jsonData.getString("img_name3"));
							listOut.add(mapOut);
						}
					}
				}
			} catch (JSONException e) {
				return null;
			}
		} else {
			return null;
		}
		return listOut;
	}

	/**
	 * Follows the same null contract as getHLMyJBReport: null for failure, a nonzero result, an
	 * empty array or any malformed element.
	 */
	public ArrayList<Map<String, Object>> getHLMyService(String strToken) {
		HttpOperation httpOperation = new HttpOperation();
		httpOperation.HttpGet(CommonUtil.getAPIURL()
				+ "/service/myservice", strToken);
		ArrayList<Map<String, Object>> listOut;
		if (httpOperation.m_iHttpCode == HttpStatus.SC_OK) {
			try {
				JSONObject jsonResult = new JSONObject(
						httpOperation.m_strResponse);
				if (jsonResult.getInt("result") != 0) {
					return null;
				} else {
					JSONArray jsonAData = jsonResult.getJSONArray("data");
					if (jsonAData.length() == 0) {
						return null;
					} else {
						listOut = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsonAData.length(); i++) {
							JSONObject jsonData = jsonAData.getJSONObject(i);
							Map<String, Object> mapOut = new HashMap<String, Object>();
							mapOut.put("id", jsonData.getLong("id"));
							mapOut.put("status", jsonData.getString("status"));
							mapOut.put("title", jsonData.getString("title"));
							// Both service_type and process_result are copied as strings under
							// their server key names.
							mapOut.put("service_type",
									jsonData.getString("service_type"));
							mapOut.put("process_result",
									jsonData.getString("process_result"));
							mapOut.put("date", jsonData.getString("create_date"));
							listOut.add(mapOut);
						}
					}
				}
			} catch (JSONException e) {
				return null;
			}
		} else {
			return null;
		}
		return listOut;
	}

	// 获取天气信息
	public Map<String, Object> getWeatherInfo() {
		// Reads the object under "hlWeather" rather than "data". Because all three getString calls
		// run before the return, a missing field throws and yields null, never a partial map as in
		// getCardInfo.
		HttpOperation httpOperation = new HttpOperation();
		httpOperation.HttpGet(CommonUtil.getAPIURL()
				+ "/service/weather", "");
		Map<String, Object> mapOut;
		if (httpOperation.m_iHttpCode == HttpStatus.SC_OK) {
			try {
				JSONObject jsonResult = new JSONObject(
						httpOperation.m_strResponse);
				if (jsonResult.getInt("result") != 0) {
					return null;
				} else {
					JSONObject jsonData = jsonResult.getJSONObject("hlWeather");
					mapOut = new HashMap<String, Object>();
					mapOut.put("temperature", jsonData.getString("temperature"));
					mapOut.put("wid_a", jsonData.getString("wid_a"));
					mapOut.put("wid_b", jsonData.getString("wid_b"));
				}
			} catch (JSONException e) {
				return null;
			}
		} else {
			return null;
		}
		return mapOut;
	}
}
