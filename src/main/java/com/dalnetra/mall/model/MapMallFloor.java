package com.dalnetra.mall.model;

import java.util.List;

/** The floors of a mall's map. */
public class MapMallFloor {
	private List<MapFloor> floorList;

	public List<MapFloor> getFloorList() {
		return floorList;
	}

	public void setFloorList(List<MapFloor> floorList) {
		this.floorList = floorList;
	}
}
