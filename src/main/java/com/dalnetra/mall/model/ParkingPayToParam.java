/*
 * Holds a parking order summary: order id and time, lot name and amount receivable.
 */
package com.dalnetra.mall.model;

/**
 * 停车订单每条记录实体
 * 
 */
public class ParkingPayToParam {

	public String moneyReceivable; // 应收金额
	public String orderId;
	public String orderTime;
	public String parkingName;
}
