package com.dalnetra.mall.model;

import java.util.List;

/**
 * One city and the MallParam entries listed under it.
 */
public class CityParam {

	public String cityId; // 城市ID
	public String cityName; // 城市名称
	public List<MallParam> mallList; // List<MallParam>
	public String pinyin; // 拼音
	public String pinyinInitial; // 拼音首字母
}
