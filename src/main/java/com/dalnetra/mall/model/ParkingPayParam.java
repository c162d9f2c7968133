package com.dalnetra.mall.model;

public class ParkingPayParam {

	/**
	 * All money fields are strings; use decimal arithmetic when combining discounts with payable.
	 */
	public String couponMoney; // 优惠券优惠
	public String couponNum; // 优惠券个数
	public String delayTime; // 延时 暂不用
	public String elapsedTime; // 逗留时间的追加 暂不用
	public String elapsedTime2; // 逗留时间的追加 暂不用
	public String entryTime; // 下单时间
	public String isMemberDiscount; // 是否会员
	public String jifenMoney; // 积分优惠
	public String memberMoney; // 会员优惠
	public String onlineMoney; // 线上优惠
	public String orderNo; // 订单号
	public String parkingName; // 停车场名称
	public String payTime;
	public String payable; // 停车金额,包括追加后,总共支付的金额(余额)
	public String realPayMoney; // 实付款
}
