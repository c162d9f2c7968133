/*
 * Holds, as plain strings, what the map shows about the shop of one area: a logo picture, a floor
 * name, a shop number, an id, and the fields ctName and cfName. It has only getters and setters
 * with no checks, so any field may be null.
 */
package com.dalnetra.mall.model;

/** The shop in an area of the map. */
public class MapMall {
	private String logoPic;
	private String ctName;
	private String cfName;
	private String floorName;
	private String shopNo;
	private String ctId;

	public String getLogoPic() {
		return logoPic;
	}

	public void setLogoPic(String logoPic) {
		this.logoPic = logoPic;
	}

	public String getCtName() {
		return ctName;
	}

	public void setCtName(String ctName) {
		this.ctName = ctName;
	}

	public String getCfName() {
		return cfName;
	}

	public void setCfName(String cfName) {
		this.cfName = cfName;
	}

	public String getFloorName() {
		return floorName;
	}

	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}

	public String getShopNo() {
		return shopNo;
	}

	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}

	public String getCtId() {
		return ctId;
	}

	public void setCtId(String ctId) {
		this.ctId = ctId;
	}
}
