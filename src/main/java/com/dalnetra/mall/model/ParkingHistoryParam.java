package com.dalnetra.mall.model;

/**
 * 停车订单每条记录实体
 * 
 * 
 */
public class ParkingHistoryParam {

	public String carNo;// 车牌号码
	public String cardCode;
	public String custName;// 抬头
	public String elapsedTime;
	public String elapsedTime2;
	public String entryTime;// 进入停车场时间
	public String integralDiscount;// 折扣的积分
	public String isMember;// 是否会员
	/**
	 * All money fields here are strings. Convert them to a decimal type before arithmetic so cents
	 * are not lost to floating point.
	 */
	public String memberDiscount;// 会员优惠钱数
	public String mobile;// 手机
	public String onlineDiscount;// 优惠金额
	public String orderId;// 订单号
	public String orderSource;// 订单来源
	public String orderStatus;// 订单状态
	public String orderTime;// 下单时间
	public String parkingName;// 停车场名称
	public String parkingTicketPrize;// 停车费用
	public String payMoney;// 实付金额
	public String payTime;// 支付时间
	public String payable;// 应付金额

}
