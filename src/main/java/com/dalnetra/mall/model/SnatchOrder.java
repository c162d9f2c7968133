/*
 * Holds one snatch order: order, customer, plaza and item ids, plus time, mobile, item count and
 * nickname.
 */
package com.dalnetra.mall.model;

/**
 * 
 * 秒抢的订单
 * 
 *
 */
public class SnatchOrder {
	
	public String orderId;
	public String custId;
	public String orderTime;
	public String orderMobile;
	public String itemNum;
	public String cpId;
	public String custNickName;
	public String stId;
	
}
