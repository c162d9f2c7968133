package com.dalnetra.mall.model;

import java.util.List;

/**
 * 
 * 搜索商铺列表
 * 
 *
 */
public class SearchMallList {
	
	// ctName (string): 商场名称 ,
	// flNamelist (Array[string], optional): 楼层列表 ,
	// id (string): 商场id ,
	// flName (string): 1 ,
	
	public String ctName;
	
	public String flName;
	
	/**
	 * Null unless the response supplies it, so check before iterating.
	 */
	public List<String> flNamelist;//用于店铺详情
	
	public String id;
}
