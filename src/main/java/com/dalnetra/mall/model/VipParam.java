package com.dalnetra.mall.model;

/**
 * Member card record. All values, including cardIntegral and sort, are strings.
 */
public class VipParam {

	public String address; // 地址
	public String bindTime; // 绑定时间
	public String birthday; // 生日
	public String cardCode; // 卡号
	public String cardIntegral;
	public String cardType; // 卡类型
	public String custId;
	public String custName; // 姓名
	public String id;
	public String mobile; // 手机号码
	public String sex; // 性别
	public String sort;
	public String ssn; // 证件号

}
