/*
 * Holds one news item: id, title, content, create time and an isDay flag string.
 */
package com.dalnetra.mall.model;

public class NewsParam {

	public String content;
	public String createTime;
	public String id;
	public String isDay;
	public String title;
}
