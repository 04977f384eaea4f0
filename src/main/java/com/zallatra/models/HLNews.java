package com.zallatra.models;

/**
 * One news list entry; top_level and news_type are numeric codes.
 */
public class HLNews
{
	public long news_id;                // 新闻id
	public String title;                // 新闻标题
	public String news_source;          // 新闻来源，发布者
	public String news_date;            // 新闻日期
	public String news_image;           // 新闻图片的路径
	public int news_type;               // 新闻类型
	public int top_level;               // 置顶级别
}
