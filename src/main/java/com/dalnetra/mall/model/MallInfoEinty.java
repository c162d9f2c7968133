package com.dalnetra.mall.model;

/**
 * 
 * 商家搜索的列表
 * 
 *
 */
public class MallInfoEinty {
	
	
    
// commercialTenantDTO (HomeMallInfo, optional): 商铺详细信息 ,
// createMan (string): add ,
// createName (string): 创建人 ,
// createTime (string):,
// custBoolean (boolean): 是否关注 ,
// status (string): 状态 ,
// tenantcount (string): 租户数量 ,
// updateMan (string):,
// updateName (string): 更新人 ,
// updateTime (string): 更新时间
	
	public HomeMallInfo commercialTenantDTO;
	
	public String createMan;
	
	public String createName;
	
	public String createTime;
	
	/**
	 * A primitive, so a missing value reads as false.
	 */
	public boolean custBoolean;
	
	public String status;
	
	/**
	 * tenantcount is text; parse it before doing arithmetic.
	 */
	public String tenantcount;
	
	public String updateMan;
	
	public String updateName;
	
	public String updateTime;
}
