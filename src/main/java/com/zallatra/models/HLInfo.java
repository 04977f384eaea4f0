package com.zallatra.models;

// 海林新闻
public class HLInfo
{
	public long id;                 // 新闻或公告id
	public String title;            // 新闻或公告标题
	public String publisher;        // 发布者
	public String datePublish;      // 发布时间
	/**
	 * Image arrives inline as base64 text, whereas HLNews holds only a path.
	 */
	public String base64Image;      // base64的图片
	public String detail;           // 详细内容
}
