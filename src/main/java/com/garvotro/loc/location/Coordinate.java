package com.garvotro.loc.location;

/** A position on a floor of the map. */
public class Coordinate {
	public final float x;
	public final float y;
	public final int floorId;

	public Coordinate(float x, float y, int floorId) {
		this.x = x;
		this.y = y;
		this.floorId = floorId;
	}
}
