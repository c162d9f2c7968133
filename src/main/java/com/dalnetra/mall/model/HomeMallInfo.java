package com.dalnetra.mall.model;

import java.util.List;

public class HomeMallInfo {

	// cfIdstring: 业态Id ,
	// cfNamestring: 业态名称 ,
	// contactAstring: 联系人A ,
	// contactBstring: 联系人B ,
	// contactCstring: 联系人C ,
	// counponList (Array[HomeCouponInfo], optional): 优惠券列表 ,
	// cpIdstring: 商铺Id ,
	// cpNamestring: 商铺名 ,
	// ctNamestring: 商圈名 ,
	// des1 (Array[HomeMallDes], optional): 商家简介1
	// des2 (Array[HomeMallDes], optional): 商铺简介2
	// flIdstring: 商铺位置Id ,
	// flNamestring: 商铺楼层名 ,
	// flNamelist (Array[string], optional): 楼层列表,
	// flshops (Array[HomeMallFls], optional): 楼层信息 ,
	// iconPicstring: 图片Url ,
	// idstring: Id ,
	// logoPic:logoUrl  
	// showPicA 图片A
	// showPicA2 图片A扩展
	// showPicB 图片B
	// showPicB2 图片B扩展
	// showPicC 图片C
	// showPicC2 图片C扩展
	// showPicD 图片D
	// showPicD2 图片D扩展
	// showPicE 图片E
	// showPicE2 图片E扩展
	// shopNostring: 商铺编号
	
	public String cfId;

	public String cfName;

	public String contactA;

	public String contactB;

	public String contactC;

	/**
	 * Spelled counponList to match the key in the list above; renaming it would stop it from being
	 * filled.
	 */
	public List<HomeCouponInfo> counponList;

	public String cpId;

	public String cpName;

	public String ctName;

	public String flId;

	public String flName;

	/**
	 * Floor names as plain strings, separate from the HomeMallFls records in flshops.
	 */
	public List<String> flNamelist;

	public List<HomeMallFls> flshops;

	public String iconPic;

	public String id;

	public String logoPic;
	
	public String logoPic2;
	public String qrAccount;
	public String qrName;
	public String qrCode2;

	public String sameFormat;

	public String showPicA;

	public String showPicA2;

	public String showPicB;

	public String showPicB2;

	public String showPicC;

	public String showPicC2;

	public String showPicD;

	public String showPicD2;

	public String showPicE;

	public String showPicE2;

	public String shopNo;
	
	/**
	 * Both intro lists are null unless the response supplies them, so check before iterating.
	 */
	public List<HomeMallDes> des1;
	public List<HomeMallDes> des2;

}
