package com.dalnetra.mall.model;

/**
 * 
 * 商圈实体
 * 
 *
 */
public class MallParam {
	
	// cityId:商铺地图所在城市ID
	// cpName:商圈名称
	// id:商圈ID
	// maocooId:商圈在地图上的ID
	// enableMap:是否有地图
	// locationType:定位方式(安卓用)
	// deflection::地理坐标偏转(安卓用)
	// latitude:纬度
	// longitude:经度
	// telephone:总机--> 400电话-分隔符
	
	public String cityId;
	public String cpName;
	public String deflection;
	public String enableMap;
	public String id;
	/**
	 * latitude and longitude are doubles, so missing values read as 0.0, which is a real
	 * coordinate.
	 */
	public double latitude;
	public String locationType;
	public double longitude;
	public String maocooId;
	public String telephone;
	
}
