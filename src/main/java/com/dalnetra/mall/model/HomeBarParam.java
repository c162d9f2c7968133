/*
 * Holds one home-page bar or template entry. It carries template code and name, icon and header
 * image URLs, and category, coupon, activity and treasure ids. It also holds position, raw params
 * with their keys and names, a url, and result strings.
 */
package com.dalnetra.mall.model;

public class HomeBarParam {

	public String id;

	public String templateCode;

	public String iconUrl;

	public String chooseStatus;
	
	public String result;

	public String params;

	public String headImageUrl;

	public String title;
	
	public String shopId;
	
	public String catType;//分类
	
	public String secondCatId;//二级分类id
	
	public String couponType;//优惠券类型
	
	public String moduleType;
	
	public String firstCatId;//一级分类id
	
	public String recommendType;
	
	public String position;
	public String paramKeys;
	public String paramNames;
	public String activityId;
	public String couponId;
	public String url;
	public String treasureId;//秘宝id
	public String appResult;
	public String templateName;

}
