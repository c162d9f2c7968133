package com.dalnetra.mall.model;

public class HomeMallParam {
	// ctNamestring: 商圈名称 ,
	// showPicAstring: 商圈图片
	// shopIdstring: 商圈ID ,
	public String ctName;
	/**
	 * Per the list above, this holds the area ID despite its name.
	 */
	public String shopId;
	public String showPicA;//logoPic
}
