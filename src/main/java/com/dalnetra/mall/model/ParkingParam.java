/*
 * Holds parking lot details: fee and discount text, online-pay flag, picture, request URL, and
 * total and remaining space counts.
 */
package com.dalnetra.mall.model;

/**
 * 停车坐标,停车位信息
 * 
 * 
 */
public class ParkingParam {

	public String discountInfo;
	public String feeStandard;
	public String isOnlinePay; // 是否可线上支付
	public String parkingName;
	public String picUrl2;
	public String remainingParkingSpace; // 剩余停车位总数
	public String requestUrl; // 网络停车地址
	public String totalParkingSpace; // 总停车位

}
