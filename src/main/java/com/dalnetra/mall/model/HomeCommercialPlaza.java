/*
 * Holds a commercial plaza's name, logo and show pictures, and its coupon list. It also carries
 * status and create and update audit strings.
 */
package com.dalnetra.mall.model;

import java.util.List;

public class HomeCommercialPlaza {
	public String logoPic;
	public List<HomeCouponInfo> couponList;
	public String cpName;
	public String createMan;
	public String createName;
	public String createTime;
	public String dataStatus;
	public String dbRoute;
	public String id;
	public String showPic;
	public String status;
	public String tableName;
	public String updateMan;
	public String updateName;
	public String updateTime;
	
}
