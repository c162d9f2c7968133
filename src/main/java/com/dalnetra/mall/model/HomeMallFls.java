/*
 * Holds one shop's position on a floor map: area, relation, shop ids, floor name, and pos and en
 * coordinate strings.
 */
package com.dalnetra.mall.model;

public class HomeMallFls {
	
	public String ctId;

	public String enx;

	public String eny;

	public String flName;

	public String id;

	public String mapAreaId;

	public String posx;
	
	public String posy;

	public String relId;

	public String shopId;

	public String shopNo;

}
