/*
 * Holds one map place that cannot change: its kind, its x and y position on a floor, the ids of
 * the floor and map area it lies in, and its name.
 */
package com.brinotra.map.bean;

/** A place on a floor of the map: a shop or a facility. */
public class Poi {

	public enum TPoiType {
		merchant, parking, stair, elevator, escalator, toilet, service, cashier, EEnd, none
	}

	private final TPoiType type;
	private final float x;
	private final float y;
	private final String floorId;
	private final String mapAreaId;
	private final String name;

	/**
	 * Stores the values exactly as given. There are no null or range checks.
	 */
	public Poi(TPoiType type, float x, float y, String floorId, String mapAreaId, String name) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.floorId = floorId;
		this.mapAreaId = mapAreaId;
		this.name = name;
	}

	public TPoiType getType() {
		return type;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public String getFloorId() {
		return floorId;
	}

	public String getMapAreaId() {
		return mapAreaId;
	}

	public String getName() {
		return name;
	}
}
