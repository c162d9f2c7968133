/*
 * Holds one coupon order: order, customer, coupon and template ids, plus mobile, time, status,
 * total and item count.
 */
package com.dalnetra.mall.model;

/**
 * 
 * 商城优惠券订单
 * 
 *
 */
public class CouponOrder {
	
	public String orderId;
	public String custId;
	public String orderMobile;
	public String orderTime;
	public String orderStatus;
	public String orderTotal;
	public String itemNum;
	public String cpId;
	public String templateId;
}
