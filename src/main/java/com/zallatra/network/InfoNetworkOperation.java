/*
 * Wraps the server's read endpoints for news, announcements, service-guide departments, groups and
 * guides, and safety notices. Each call makes a fresh HttpOperation GET against
 * CommonUtil.getAPIURL() with an empty token, so no x-access-token header is sent. Every response
 * must be a JSON object whose integer result is 0 and whose data field carries the payload. List
 * methods turn each element of the data array into a HashMap keyed by the JSON field names, and
 * content methods return data as a string. List methods report any failure or an empty page as
 * null and content methods as an empty string, so an error looks the same as no data.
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

// 信息接口操作
public class InfoNetworkOperation 
{	
	/**
	 * 获取海林新闻
	 * @param iNewsIndex  页索引
	 * @return 返回新闻列表
	 */
	public ArrayList<Map<String, Object>> getHLNews(int iNewsIndex)
	{
		// Each call makes its own HttpOperation, so the instance fields hold only this request's
		// outcome.
		HttpOperation httpOperation = new HttpOperation();
    
		// The page index goes in as a decimal query parameter; index 2 appends /news?pageIndex=2
		// to the base URL.
		httpOperation.HttpGet(CommonUtil.getAPIURL() + "/news?pageIndex=" +
				String.valueOf(iNewsIndex), "");
    
		// The status code is checked instead of the boolean result, because HttpGet returns true
		// even when the request fails.
		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK)
			return null;
    
		try
		{
			JSONObject jsonObject = new JSONObject(httpOperation.m_strResponse);
			// getInt throws JSONException when result is absent or not numeric, and the catch
			// turns that into null as well.
			if (jsonObject.getInt("result") != 0)
			{
				return null;
			}
			
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// An empty page returns null rather than an empty list, the same value an error gives.
			if (jsonArray.length() == 0)
				return null;

			ArrayList<Map<String, Object>> alResult = new ArrayList<Map<String, Object>>();

			// If any element lacks one of the five fields, the whole page is dropped, not just
			// that item.
			for(int i = 0; i < jsonArray.length(); i ++)
			{
				JSONObject jb = jsonArray.getJSONObject(i);

				Map<String, Object> map = new HashMap<String, Object>();
				// news_id is stored as a Long and every other field as a String; this includes
				// news_type, which the HLNews model declares as int.
				map.put("news_id", jb.getLong("news_id"));
				map.put("title", jb.getString("title"));
				map.put("news_image", jb.getString("news_image"));
				map.put("news_type", jb.getString("news_type"));
				map.put("news_date", jb.getString("news_date"));

				alResult.add(map);
			}

			return alResult;
		}
		catch (JSONException e) 
		{
		
			return null; 
		}
	}
  
	/**
	 * 获得新闻内容
	 * @param lNewsId 新闻id
	 * @return 返回新闻内容
	 */
	public String getNewsContent(long lNewsId)
	{
		HttpOperation httpOperation = new HttpOperation();

		httpOperation.HttpGet(CommonUtil.getAPIURL() + "/news/newscontent?newsid="
				+ String.valueOf(lNewsId), "");

		// Content methods return an empty string on every failure, the same as empty content.
		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK)
			return "";

		try 
		{
			JSONObject jsonObject = new JSONObject(httpOperation.m_strResponse);
			if (jsonObject.getInt("result") != 0)
			{
				return "";
			}
			
			// A missing data field throws JSONException, which the catch turns into an empty
			// string.
			return jsonObject.getString("data");
		} 
		catch (JSONException e) 
		{
		
			return ""; 
		}
	}
  
	/**
	 * 获取公告
	 * @param iIndex 页索引
	 * @return 返回公告列表
	 */
	public ArrayList<Map<String, Object>> getHLAnnouncement(int iIndex)
	{
		HttpOperation httpOperation = new HttpOperation(); 

		// Same flow as getHLNews, but with announcement_* keys and an extra announcement_source
		// field.
		httpOperation.HttpGet(CommonUtil.getAPIURL() + "/announcement?pageIndex="
				+ String.valueOf(iIndex), "");

		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK)
			return null;
    
		try
		{
			JSONObject jsonObject = new JSONObject(httpOperation.m_strResponse);
			if (jsonObject.getInt("result") != 0)
			{
				return null;
			}
    
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray.length() == 0) 
				return null;

			ArrayList<Map<String, Object>> alResult = new ArrayList<Map<String, Object>>();

			for(int i = 0; i < jsonArray.length(); i ++)
			{
				JSONObject jb = jsonArray.getJSONObject(i);

				Map<String, Object> map = new HashMap<String, Object>();
				// Six fields per element; only the id is stored as a Long, and the other five are
				// Strings.
				map.put("announcement_id", jb.getLong("announcement_id"));
				map.put("title", jb.getString("title"));
				map.put("announcement_image", jb.getString("announcement_image"));
				map.put("announcement_type", jb.getString("announcement_type"));
				map.put("announcement_source", jb.getString("announcement_source"));
				map.put("announcement_date", jb.getString("announcement_date"));

				alResult.add(map);
			}
			
			return alResult;
		} 
		catch (JSONException e) 
		{
		
			return null; 
		}
	}
  
	/**
	 * 获得公告内容
	 * @param lId 公告id
	 * @return 返回公告内容
	 */
	public String getAnnouncementContent(long lId)
	{
		HttpOperation httpOperation = new HttpOperation();

		// This endpoint takes the query parameter id, while getNewsContent uses newsid.
		httpOperation.HttpGet(CommonUtil.getAPIURL() + "/announcement/announcementcontent?id="
				+ String.valueOf(lId), "");

		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK)
			return "";
    
		try 
		{
			JSONObject jsonObject = new JSONObject(httpOperation.m_strResponse);
			if (jsonObject.getInt("result") != 0)
			{
				return "";
			}

			return jsonObject.getString("data");
		} 
		catch (JSONException e) 
		{
		
			return ""; 
		}
	}
  
	/**
	 * 获取服务指南科室
	 */
	public ArrayList<Map<String, Object>> getHLServiceGuideDepartment()
    {
		HttpOperation httpOperation = new HttpOperation(); 

		// No paging parameter: the whole department list comes in one response.
		httpOperation.HttpGet(CommonUtil.getAPIURL() + "/ServiceGuideDepartment", "");
    
		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK)
			return null;
    
		try
		{
			JSONObject jsonObject = new JSONObject(httpOperation.m_strResponse);
			if (jsonObject.getInt("result") != 0)
			{
				return null;
			}
    
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray.length() == 0) 
				return null;

			ArrayList<Map<String, Object>> alResult = new ArrayList<Map<String, Object>>();

			for(int i = 0; i < jsonArray.length(); i ++)
			{
				JSONObject jb = jsonArray.getJSONObject(i);

				Map<String, Object> map = new HashMap<String, Object>();
				// Each element must carry department_id, title and department_image, or the whole
				// list is lost to the catch.
				map.put("department_id", jb.getLong("department_id"));
				map.put("title", jb.getString("title"));
				map.put("department_image", jb.getString("department_image"));

				alResult.add(map);
			}

			return alResult;
		} 
		catch (JSONException e) 
		{
		
			return null; 
		}
    }
  
	/**
	 * 获取服务指南科室服务指南
	 */
	public ArrayList<Map<String, Object>> getHLServiceGuide(long lDepartmentId)
	{
		HttpOperation httpOperation = new HttpOperation();
    
		// The department id goes into the id query parameter.
		httpOperation.HttpGet(CommonUtil.getAPIURL() + "/ServiceGuideDepartment/ServiceGuide?id="
				+ String.valueOf(lDepartmentId), "");
    
		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK)
			return null;
    
		try
		{
			JSONObject jsonObject = new JSONObject(httpOperation.m_strResponse);
			if (jsonObject.getInt("result") != 0)
			{
				return null;
			}
    
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray.length() == 0)
				return null;

			ArrayList<Map<String, Object>> alResult = new ArrayList<Map<String, Object>>();

			for(int i = 0; i < jsonArray.length(); i ++)
			{
				JSONObject jb = jsonArray.getJSONObject(i);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("guide_id", jb.getLong("guide_id"));
				map.put("title", jb.getString("title"));
				// app_service_id is stored as a String, while guide_id is a Long.
				map.put("app_service_id", jb.getString("app_service_id"));

				alResult.add(map);
			}

			return alResult;
		} 
		catch (JSONException e) 
		{
		
			return null; 
		}
	}

	/**
	 * 获取服务指南科室的分组
	 */
	public ArrayList<Map<String, Object>> getHLServiceGuideGroup(long lDepartmentId)
    {
		HttpOperation httpOperation = new HttpOperation();

		// Takes the same department id as getHLServiceGuide, but this endpoint returns groups that
		// hold only group_id and title.
		httpOperation.HttpGet(CommonUtil.getAPIURL() + "/ServiceGuideDepartment/ServiceGuideGroup?id="
				+ String.valueOf(lDepartmentId), "");
    
		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK)
			return null;
    
		try
		{
			JSONObject jsonObject = new JSONObject(httpOperation.m_strResponse);
			if (jsonObject.getInt("result") != 0)
			{
				return null;
			}
    
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray.length() == 0) 
				return null;

			ArrayList<Map<String, Object>> alResult = new ArrayList<Map<String, Object>>();

			for(int i = 0; i < jsonArray.length(); i ++)
			{
				JSONObject jb = jsonArray.getJSONObject(i);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("group_id", jb.getLong("group_id"));
				map.put("title", jb.getString("title"));

				alResult.add(map);
			}

			return alResult;
		} 
		catch (JSONException e) 
		{
		
			return null; 
		}
    }

	/**
	 * 获得服务指南内容
	 * @param lId 服务指南id
	 * @return 返回内容
	 */
	public String getServiceGuideContent(long lId)
	{
		HttpOperation httpOperation = new HttpOperation();

		// Same result rules as getNewsContent: a non-200 status, a nonzero result or bad JSON all
		// give an empty string.
		httpOperation.HttpGet(CommonUtil.getAPIURL() + "/ServiceGuideDepartment/ServiceGuideContent?id="
				+ String.valueOf(lId), "");
    
		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK)
			return "";
    
		try 
		{
			JSONObject jsonObject = new JSONObject(httpOperation.m_strResponse);
			if (jsonObject.getInt("result") != 0)
			{
				return "";
			}
    
			return jsonObject.getString("data");
		} 
		catch (JSONException e) 
		{
		
			return ""; 
		}
	}

	/**
	 * 获取安全须知
	 * @param iIndex 页索引
	 * @return 返回安全须知列表
	 */
	public ArrayList<Map<String, Object>> getHLSafetyPrecautions(int iIndex)
	{
		HttpOperation httpOperation = new HttpOperation();

		// Paged like getHLNews; each element must carry safety_id, title, safety_image and
		// safety_type.
		httpOperation.HttpGet(CommonUtil.getAPIURL() + "/SafetyPrecautions?pageIndex="
				+ String.valueOf(iIndex), "");

		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK)
			return null;

		try
		{
			JSONObject jsonObject = new JSONObject(httpOperation.m_strResponse);
			if (jsonObject.getInt("result") != 0)
			{
				return null;
			}

			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray.length() == 0)
				return null;

			ArrayList<Map<String, Object>> alResult = new ArrayList<Map<String, Object>>();

			for(int i = 0; i < jsonArray.length(); i ++)
			{
				JSONObject jb = jsonArray.getJSONObject(i);

				Map<String, Object> map = new HashMap<String, Object>();
				// safety_id is a Long; safety_type is read with getString and stored as a String.
				map.put("safety_id", jb.getLong("safety_id"));
				map.put("title", jb.getString("title"));
				map.put("safety_image", jb.getString("safety_image"));
				map.put("safety_type", jb.getString("safety_type"));

				alResult.add(map);
			}

			return alResult;
		}
		catch (JSONException e)
		{

			return null;
		}
	}

	/**
	 * 获得安全须知内容
	 * @param lId 安全须知id
	 * @return 返回内容
	 */
	public String getSafetyPrecautionsContent(long lId)
	{
		HttpOperation httpOperation = new HttpOperation();

		// The returned text comes straight from data, without further parsing.
		httpOperation.HttpGet(CommonUtil.getAPIURL() + "/SafetyPrecautions/SafetyPrecautionscontent?id="
				+ String.valueOf(lId), "");

		if (httpOperation.m_iHttpCode != HttpStatus.SC_OK)
			return "";

		try
		{
			JSONObject jsonObject = new JSONObject(httpOperation.m_strResponse);
			if (jsonObject.getInt("result") != 0)
			{
				return "";
			}

			return jsonObject.getString("data");
		}
		catch (JSONException e)
		{

			return "";
		}
	}
}
