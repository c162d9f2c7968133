package com.dalnetra.mall.model;

import java.util.List;

/**
 * 
 * 优惠券适用商铺列表
 * 
 *
 */
public class CouponApplyMall {

	// cfName (string): 业态名称 ,
	// ctName (string),
	// flName (string),
	// flshops (Array[HomeMallFls], optional): 楼层信息 ,
	// id (string): id ,
	// logoPic (string),
	// shopNo (string): 店铺编号
	
	public String cfName;

	public String ctName;

	public String flName;

	/**
	 * Null unless the response includes it, so check before iterating.
	 */
	public List<HomeMallFls> flshops;

	public String id;

	public String logoPic;

	public String shopNo;

}
