/*
 * Holds one recommended goods entry: plaza id, description, picture and sort order.
 */
package com.dalnetra.mall.model;

public class HomeGoodsParam {
	public String cp_id;
	public String description;
	public String id;
	public String recommend_pic;
	public String sort;
}
