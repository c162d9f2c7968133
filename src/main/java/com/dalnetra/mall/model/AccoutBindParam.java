/*
 * Holds a customer's id, nickname and xcId, plus phone, QQ, weibo and wechat values, each paired
 * with a ...Time string.
 */
package com.dalnetra.mall.model;

public class AccoutBindParam {

	public String custId;
	public String custNickName;
	public String custPhone;
	public String custPhoneTime;
	public String custQq;
	public String custQqTime;
	public String custWeiblog;
	public String custWeiblogTime;
	public String custWeichat;
	public String custWeichatTime;
	public String custXcId;

}
