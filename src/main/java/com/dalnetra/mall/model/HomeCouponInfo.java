/*
 * Holds one coupon as shown on the home page and in shop details. It carries prices, purchase
 * limits, sell, show and effective time windows, status and sharing data. Every value is a String,
 * so numeric and time fields must be parsed by the caller.
 */
package com.dalnetra.mall.model;

public class HomeCouponInfo {

	// couponClass优惠券分类 ,
	// couponPrice优惠券现价 ,
	// couponsId优惠券id ,
	// id id ,
	// isShow上下线 ,
	// limitCustNum限购对象数量 ,
	// limitCustType限购对象 ,
	// limitMember是否为会员,
	// limitSurplus限购张数,
	// limitType是否限购,
	// limitWeek每周限购,
	// picUrl图片地址 ,
	// rangeType限制条件 ,
	// salePrice优惠券原价,
	// sellEndTime售卖结束,
	// sellStartTime售卖开始,
	// showEndTime显示结束,
	// showStartTime显示开始,
	// status状态,
	// subtitle副标题,
	// surplus抵价券限额,
	// title标题,

	public String cashType;

	public String couponClass;

	public String couponPrice;

	public String couponsId;

	public String detail;

	public String id;

	public String isShow;

	public String limitCustNum;

	public String limitCustType;

	public String limitMember;

	public String limitSurplus;

	public String limitType;

	public String limitWeek;

	public String picUrl;

	public String rangeType;

	public String salePrice;

	public String sellEndTime;
	
	public String showStartTime;

	public String sellStartTime;
	
	public String showEndTime;
	

	public String status;

	public String subtitle;

	public String surplus;

	public String title;

	public String type;// 1.周末2.平日
	
	/**
	 * The effective window is kept apart from the sell window (sellStartTime/sellEndTime) and the
	 * show window (showStartTime/showEndTime).
	 */
	public String effectiveEndTime;
	
	public String effectiveStartTime;
	
	/**
	 * remainingTime and localTime are carried as given, so any countdown is computed by whoever
	 * reads them.
	 */
	public String remainingTime;
	
	public String localTime;
	
	public String shareUrl;
}
