package com.dalnetra.mall.model;

import java.util.List;

public class HomeCouponsParam {
	// couponTitle (string): 优惠券 ,
	// couponExpandList (Array[HomeCouponParam], optional): 优惠券扩展列表
	public String couponTitle;
	/**
	 * Null when the response omits it, so check before iterating.
	 */
	public List<HomeCouponParam> couponExpandList;
}
