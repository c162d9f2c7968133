/*
 * Holds one coupon entry for a home coupon block: ids, type, cash type, picture, title, subtitle
 * and a column setting.
 */
package com.dalnetra.mall.model;

public class HomeCouponParam {

	public String cashType;
	public String couponExhibition_columns;
	public String couponId;
	public String couponType;
	public String picurl;
	public String subtitle;
	public String title;
}
