package com.dalnetra.mall.model;

/** A floor of the map; num is zero-based ("0" is F1, "-2" is B2). */
public class MapFloor {
	private String num;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
