/*
 * A mutable holder filled through setters. MainThreadHandler sets all four fields for a fix. A
 * failure status comes with a fresh instance whose fields keep their defaults, 0 and null.
 */
package com.brivono.sdk.bean;

/** A position fix: floor id, mall id and map coordinates. */
public class BrinotraLocInfo {
	private int fid;
	private String mallID;
	private double x;
	private double y;

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getMallID() {
		return mallID;
	}

	public void setMallID(String mallID) {
		this.mallID = mallID;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}
}
