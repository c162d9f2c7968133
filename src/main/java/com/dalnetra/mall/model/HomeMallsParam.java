package com.dalnetra.mall.model;

import java.util.List;

public class HomeMallsParam {

	// shopExpandList (Array[HomeMallParam], optional): 商圈扩展信息 ,
	// ctTitle (string)
	public String ctTitle;
	/**
	 * HomeMallParam entries shown under ctTitle; null if the response omits them.
	 */
	public List<HomeMallParam> shopExpandList;

}
