/*
 * Holds a home-page shop category entry: id, name and icon URL.
 */
package com.dalnetra.mall.model;

/**
 * 
 * 首页所有的商铺列表
 * 
 *
 */
public class HomeAllMall {

	public String cfName;

	public String iconPic;

	public String id;

}
