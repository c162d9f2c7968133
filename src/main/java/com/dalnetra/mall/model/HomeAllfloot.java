package com.dalnetra.mall.model;

/**
 * 
 * 首页所有楼层列表
 * 
 *
 */
public class HomeAllfloot {

	// flName (string): 楼层名称 ,
	// id (string): id ,
	// theme (string): 主题颜色
	
	public String flName;

	public String id;

	/**
	 * The colour is kept as text, and turning it into a colour value is left to the caller.
	 */
	public String theme;

}
