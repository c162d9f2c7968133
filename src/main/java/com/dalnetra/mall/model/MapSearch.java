package com.dalnetra.mall.model;

public class MapSearch {
	
	// cpId: 商场ID ,
	// ctName: 区域名称 ,
	// detail: 具体店铺信息 ,
	// dx: 位置X ,
	// dy: 位置Y ,
	// flNamelist: 楼层 ,
	// floorId: 楼层主键 ,
	// id: 主键 ,
	// mapAreaId:区域ID
	
	public String bizid;

	public String cpId;

	public String ctName;

	public String detail;

	/**
	 * dx and dy are strings; parse them before using them as coordinates.
	 */
	public String dx;

	public String dy;

	public String flNamelist;

	public String floorId;

	public String id;

	public String mapAreaId;
}
