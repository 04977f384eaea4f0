/*
 * Holds the integer result code and description that response models inherit.
 */
package com.zallatra.models;

public class BaseResultData {
	public int result;               // 结果代码
	public String description;       // 描述
}
