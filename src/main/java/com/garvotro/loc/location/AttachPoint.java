/*
 * Mutable point holding float x/y, a Path and an end-point flag. The two-argument constructor
 * gives a fresh Path and isEndPoint false.
 */
package com.garvotro.loc.location;

public class AttachPoint {
	// 自定义点坐标
	private float x;
	private float y;
	/**
	 * Each point built with the two-argument constructor gets its own Path. The four-argument one
	 * stores the reference it is given, so several points can share one Path.
	 */
	private Path path = new Path();
	private boolean isEndPoint = false;

	public AttachPoint(float x, float y) {
		super();
		this.x = x;
		this.y = y;
	}

	public AttachPoint(float x, float y, Path path, boolean isEndPoint) {
		super();
		this.x = x;
		this.y = y;
		this.path = path;
		this.isEndPoint = isEndPoint;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public boolean isEndPoint() {
		return isEndPoint;
	}

	public void setEndPoint(boolean isEndPoint) {
		this.isEndPoint = isEndPoint;
	}

	@Override
	public String toString() {
		return "AttachPoint [x=" + x + ", y=" + y + ", path=" + path
				+ ", isEndPoint=" + isEndPoint + "]";
	}

}
