package com.dalnetra.mall.model;

public class MallRecommend {
	public String cpId;
	public String description;
	public String id;
	public String recommendPic;
	/**
	 * sort is a string, so parse it before ordering; compared as text, "10" sorts before "9".
	 */
	public String sort;
//商场推荐：
//    cpId       商铺ID
//    description  描述
//    id      id
//    recommendPic  图片
//    sort      序号
}
