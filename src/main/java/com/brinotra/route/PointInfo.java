/*
 * Serializable holder for one route request: start and end floor ids with X/Y coordinates, a
 * routing mode and an id. Route.getRoute reads every getter to build its request parameters.
 */
package com.brinotra.route;

import java.io.Serializable;

/**
 * 起终点信息
 */
public class PointInfo implements Serializable {

	public String getEndFid() {
		return endFid;
	}

	public float getEndX() {
		return endX;
	}

	public float getEndY() {
		return endY;
	}

	public String getMid() {
		return mid;
	}

	public String getStartFid() {
		return startFid;
	}

	public float getStartX() {
		return startX;
	}

	public float getStartY() {
		return startY;
	}

	public String getType() {
		return type;
	}

	/**
	 * The String fields start as "", so getters return null only if a setter was given null;
	 * Route's TextUtils.isEmpty checks treat null and "" alike and reject both for the floor ids
	 * and mid.
	 */
	public void setEndFid(String endFid) {
		this.endFid = endFid;
	}

	public void setEndX(float endX) {
		this.endX = endX;
	}

	public void setEndY(float endY) {
		this.endY = endY;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setStartFid(String startFid) {
		this.startFid = startFid;
	}

	public void setStartX(float startX) {
		this.startX = startX;
	}

	public void setStartY(float startY) {
		this.startY = startY;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 起点楼层id
	 */
	private String startFid = "";
	/**
	 * 起点的X坐标
	 */
	private float startX;
	/**
	 * 起点的y坐标
	 */
	private float startY;
	/**
	 * 终点的楼层ID
	 */
	private String endFid = "";
	/**
	 * 终点的X坐标
	 */
	private float endX;
	/**
	 * 终点的Y坐标
	 */
	private float endY;
	/**
	 * 寻路方式
	 */
	private String type = "";
	/**
	 * MID
	 */
	private String mid = "";
}
