package com.dalnetra.mall.model;

import java.util.List;

public class HomeMallmodle {

	// commercialPlazaDO (HomeCommercialPlaza, optional): 商圈信息 ,
	// commercialTenant(Array[HomeMallInfo], optional): 具体商铺信息 ,
	// createMan (string):,
	// createName (string): ,
	// createTime (string): ,
	// status (string): A,
	// updateMan (string): ,
	// updateName (string): ,
	// updateTime (string):
	public HomeCommercialPlaza commercialPlazaDO;

	/**
	 * Shops under the plaza in commercialPlazaDO; null when omitted.
	 */
	public List<HomeMallInfo> commercialTenant;

	public String createMan;

	public String createName;

	public String createTime;

	/**
	 * A string code, for example "A" as in the list above.
	 */
	public String status;

	public String updateMan;

	public String updateName;

	public String updateTime;

}
