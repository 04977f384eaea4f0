/*
 * Sends registration forms and list queries to a web API whose base address comes from
 * CommonUtil.getAPIURL(), using a new HttpOperation for each call. Each post method builds a JSON
 * body from its arguments, POSTs it with the token, and reads the reply's "result" code: zero
 * means success. Either way, the reply's "description" is appended to the caller's StringBuffer. A
 * non-200 status or an unparsable reply appends a fixed failure text instead. The two list methods
 * turn the reply's "data" array into lists of maps and return null on any failure or an empty
 * array. No state is kept between calls.
 */
package com.zallatra.network;

import com.zallatra.comm.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so one instance can serve any number of calls, and calls do not affect each
 * other.
 */
public class RequestNetworkOperation {
	/**
	 * Returns true only when the server answers HTTP 200 with result 0. The description is
	 * appended to strDesc, not written over it, so the caller should pass an empty buffer or the
	 * texts will run together.
	 */
	public boolean postNewResidenceRegistration(String strName,
			String strIds,
			String strPhoneNo,
			String strAddress,
			String strCompany,
			String strLandlordName,
			String strLandlordPhoneNo,
			String strToken,
			StringBuffer strDesc)
	{
		// A fresh HttpOperation is created per call because its m_iHttpCode and m_strResponse
		// fields hold the outcome of the last request it made.
		HttpOperation http = new HttpOperation();
		
		JSONObject jo = new JSONObject();	
		try {
			// The token goes both in the body as "tokenCode" and to HttpPost below; the server
			// side may read either.
			jo.put("tokenCode", strToken);
			jo.put("name", strName);
			jo.put("ids", strIds);
			jo.put("phone_no", strPhoneNo);
			jo.put("address", strAddress);
			jo.put("company", strCompany);
			jo.put("landlord_name", strLandlordName);
			jo.put("landlord_phone_no", strLandlordPhoneNo);
		} catch (JSONException e1) {
			strDesc.append("请求失败");
			return false;
		}
		
		String strRequestURL = CommonUtil.getAPIURL() + "/request/residenceregistration";
		// Only the status code and response text stored on the HttpOperation are read afterward;
		// nothing is returned from this call.
		http.HttpPost(strRequestURL, jo.toString(), strToken);
		if(http.m_iHttpCode != HttpStatus.SC_OK)
		{
			strDesc.append("请求失败");
			return false;
		}
		else
		{
			try {
				// The reply must be a JSON object with an integer "result" and a string
				// "description"; if either is missing, the catch below appends the fixed failure
				// text.
				jo = new JSONObject(http.m_strResponse);
				int iResult = jo.getInt("result");
				if(iResult != 0)
				{
					// A nonzero result means the server refused the form, and its own explanation
					// is passed on to the caller.
					strDesc.append(jo.getString("description"));
					return false;
				}
				else
				{
					strDesc.append(jo.getString("description"));
					return true;
				}
			} catch (JSONException e) {
				strDesc.append("请求失败");
				return false;
			}	
		}
	}
	
	/**
	 * Same flow and field names as the residence form; only the endpoint path differs.
	 */
	public boolean postNewRentalRegistration(String strName,
			String strIds,
			String strPhoneNo,
			String strAddress,
			String strCompany,
			String strLandlordName,
			String strLandlordPhoneNo,
			String strToken,
			StringBuffer strDesc)
	{
		HttpOperation http = new HttpOperation();
		
		JSONObject jo = new JSONObject();	
		try {
			jo.put("tokenCode", strToken);
			jo.put("name", strName);
			jo.put("ids", strIds);
			jo.put("phone_no", strPhoneNo);
			jo.put("address", strAddress);
			jo.put("company", strCompany);
			jo.put("landlord_name", strLandlordName);
			jo.put("landlord_phone_no", strLandlordPhoneNo);
		} catch (JSONException e1) {
			strDesc.append("请求失败");
			return false;
		}
		
		String strRequestURL = CommonUtil.getAPIURL() + "/request/rentalregistration";
		http.HttpPost(strRequestURL, jo.toString(), strToken);
		if(http.m_iHttpCode != HttpStatus.SC_OK)
		{
			strDesc.append("请求失败");
			return false;
		}
		else
		{
			try {
				jo = new JSONObject(http.m_strResponse);
				int iResult = jo.getInt("result");
				if(iResult != 0)
				{
					strDesc.append(jo.getString("description"));
					return false;
				}
				else
				{
					strDesc.append(jo.getString("description"));
					return true;
				}
			} catch (JSONException e) {
				strDesc.append("请求失败");
				return false;
			}	
		}
	}
	
	/**
	 * Returns null in all of these cases: a non-200 status, a nonzero result, a parse error or an
	 * empty "data" array, so callers cannot tell "no requests" from a failure.
	 */
	public ArrayList<Map<String, Object>> getHLMyRequest(String strToken)
	{
		HttpOperation http = new HttpOperation();
		
		String strRequestURL = CommonUtil.getAPIURL() + "/request/myrequest";

		http.HttpGet(strRequestURL, strToken);
		if(http.m_iHttpCode != HttpStatus.SC_OK)
		{
			return null;
		}
		else
		{
			try {
				JSONObject jo = new JSONObject(http.m_strResponse);
				int iResult = jo.getInt("result");
				if(iResult != 0)
				{
					return null;
				}
				else
				{
					JSONArray ja = jo.getJSONArray("data");
					// Empty data is folded into the null result rather than returned as an empty
					// list.
					if(ja.length()==0)
					{
						return null;
					}
					// Each element becomes one map. If any element lacks one of the five fields,
					// the JSONException discards the whole list and null is returned.
					ArrayList<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
					for(int i=0; i<ja.length(); ++i)
					{
						JSONObject jb = ja.getJSONObject(i);
						
						Map<String, Object> data = new HashMap<String, Object>();
						data.put("id", jb.getLong("id"));
						data.put("title", jb.getString("title"));
						data.put("status", jb.getString("status"));
						data.put("remark", jb.getString("remark"));
						// The server's "create_date" is stored under the shorter key "date"; "id"
						// is kept as a Long.
						data.put("date", jb.getString("create_date"));
						datalist.add(data);
					}
					return datalist;
				}
			} catch (JSONException e) {
				return null;
			}	
		}
	}
	
	/**
	 * Same shape as getHLMyRequest, but it lists entries for a given id with their service_id
	 * (Long), title and url.
	 */
	public ArrayList<Map<String, Object>> getHLBanShiOtherList(long lId)
	{
		HttpOperation http = new HttpOperation();
		
		// The id is sent as a query parameter; for example, lId 42 gives
		// ".../request/banshiother?id=42".
		String strRequestURL = CommonUtil.getAPIURL() + "/request/banshiother?id=" + String.valueOf(lId);
		// An empty token is passed, so this query is made without a user token.
		http.HttpGet(strRequestURL, "");
		if(http.m_iHttpCode != HttpStatus.SC_OK)
		{
			return null;
		}
		else
		{
			try {
				JSONObject jo = new JSONObject(http.m_strResponse);
				int iResult = jo.getInt("result");
				if(iResult != 0)
				{
					return null;
				}
				else
				{
					JSONArray ja = jo.getJSONArray("data");
					if(ja.length()==0)
					{
						return null;
					}
					ArrayList<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
					for(int i=0; i<ja.length(); ++i)
					{
						JSONObject jb = ja.getJSONObject(i);
						
						Map<String, Object> data = new HashMap<String, Object>();
						data.put("service_id", jb.getLong("service_id"));
						data.put("title", jb.getString("title"));
						data.put("url", jb.getString("url"));
						datalist.add(data);
					}
					return datalist;
				}
			} catch (JSONException e) {
				return null;
			}	
		}
	}
	
	/**
	 * Unlike the residence and rental forms, the token is not copied into the body here. It is
	 * passed only to HttpPost.
	 */
	public boolean postNoIDHotelRegistration(String strHotelName,
			String strGuestName,
			String strGuestPhoneNo,
			String strGuestIds,
			String strCheckinDate,
			String strPoliceStationName,
			String strImageName0,
			String strImageName1,
			String strImageName2,
			String strImageName3,
			String strToken,
			StringBuffer strDesc)
	{
		HttpOperation http = new HttpOperation();
		
		JSONObject jo = new JSONObject();	
		try {
			jo.put("hotel_name", strHotelName);
			jo.put("guest_name", strGuestName);
			jo.put("guest_phone_no", strGuestPhoneNo);
			jo.put("guest_ids", strGuestIds);
			jo.put("checkin_date", strCheckinDate);
			jo.put("police_station_name", strPoliceStationName);
			// Up to four image names are sent in the fixed keys img_name0 to img_name3; all four
			// keys are always written.
			jo.put("img_name0", strImageName0);
			jo.put("img_name1", strImageName1);
			jo.put("img_name2", strImageName2);
			jo.put("img_name3", strImageName3);
		} catch (JSONException e1) {
			strDesc.append("请求失败");
			return false;
		}
		
		String strRequestURL = CommonUtil.getAPIURL() + "/request/noidhotelregistration";
		http.HttpPost(strRequestURL, jo.toString(), strToken);
		if(http.m_iHttpCode != HttpStatus.SC_OK)
		{
			strDesc.append("请求失败");
			return false;
		}
		else
		{
			try {
				jo = new JSONObject(http.m_strResponse);
				int iResult = jo.getInt("result");
				if(iResult != 0)
				{
					strDesc.append(jo.getString("description"));
					return false;
				}
				else
				{
					strDesc.append(jo.getString("description"));
					return true;
				}
			} catch (JSONException e) {
				strDesc.append("请求失败");
				return false;
			}	
		}
	}
	
	/**
	 * Same post-and-check flow as the hotel form, with buyer and purchase fields plus the same
	 * four image slots.
	 */
	public boolean postGasBuyRegistration(String strGasStationName,
			String strBuyerName,
			String strBuyerPhoneNo,
			String strBuyerIds,
			String strRemark,
			String strBuyDate,
			String strPoliceStationName,
			String strImageName0,
			String strImageName1,
			String strImageName2,
			String strImageName3,
			String strToken,
			StringBuffer strDesc)
	{
		HttpOperation http = new HttpOperation();
		
		JSONObject jo = new JSONObject();	
		try {
			jo.put("gas_station_name", strGasStationName);
			jo.put("buyer_name", strBuyerName);
			jo.put("buyer_phone_no", strBuyerPhoneNo);
			jo.put("buyer_ids", strBuyerIds);
			jo.put("remark", strRemark);
			jo.put("buy_date", strBuyDate);
			jo.put("police_station_name", strPoliceStationName);
			jo.put("img_name0", strImageName0);
			jo.put("img_name1", strImageName1);
			jo.put("img_name2", strImageName2);
			jo.put("img_name3", strImageName3);
		} catch (JSONException e1) {
			strDesc.append("请求失败");
			return false;
		}
		
		String strRequestURL = CommonUtil.getAPIURL() + "/request/gasbuyregistration";
		http.HttpPost(strRequestURL, jo.toString(), strToken);
		if(http.m_iHttpCode != HttpStatus.SC_OK)
		{
			strDesc.append("请求失败");
			return false;
		}
		else
		{
			try {
				jo = new JSONObject(http.m_strResponse);
				int iResult = jo.getInt("result");
				if(iResult != 0)
				{
					strDesc.append(jo.getString("description"));
					return false;
				}
				else
				{
					strDesc.append(jo.getString("description"));
					return true;
				}
			} catch (JSONException e) {
				strDesc.append("请求失败");
				return false;
			}	
		}
	}
	
	/**
	 * Same post-and-check flow; this form records a change from one value to another for the
	 * requester.
	 */
	public boolean postAccountBookChange(String strRequestName,
			String strRequestPhoneNo,
			String strRequestIds,
			int iChangeType,
			String strValueBefore,
			String strValueAfter,
			String strPoliceStationName,
			String strImageName0,
			String strImageName1,
			String strImageName2,
			String strImageName3,
			String strToken,
			StringBuffer strDesc)
	{
		HttpOperation http = new HttpOperation();
		
		JSONObject jo = new JSONObject();	
		try {
			jo.put("request_name", strRequestName);
			jo.put("request_phone_no", strRequestPhoneNo);
			jo.put("request_ids", strRequestIds);
			// change_type is sent as a JSON number, not a string, since the int overload of put is
			// used.
			jo.put("change_type", iChangeType);
			jo.put("value_before", strValueBefore);
			jo.put("value_after", strValueAfter);
			jo.put("police_station_name", strPoliceStationName);
			jo.put("img_name0", strImageName0);
			jo.put("img_name1", strImageName1);
			jo.put("img_name2", strImageName2);
			jo.put("img_name3", strImageName3);
		} catch (JSONException e1) {
			strDesc.append("请求失败");
			return false;
		}
		
		// The endpoint path is the only part that varies among these post methods' request
		// handling, apart from the body keys.
		String strRequestURL = CommonUtil.getAPIURL() + "/request/accountbookchange";
		http.HttpPost(strRequestURL, jo.toString(), strToken);
		if(http.m_iHttpCode != HttpStatus.SC_OK)
		{
			strDesc.append("请求失败");
			return false;
		}
		else
		{
			try {
				jo = new JSONObject(http.m_strResponse);
				int iResult = jo.getInt("result");
				if(iResult != 0)
				{
					strDesc.append(jo.getString("description"));
					return false;
				}
				else
				{
					strDesc.append(jo.getString("description"));
					return true;
				}
			} catch (JSONException e) {
				// This is also reached when the 200 reply is not valid JSON, so the caller sees
				// the same generic text as for a network failure.
				strDesc.append("请求失败");
				return false;
			}	
		}
	}
}
