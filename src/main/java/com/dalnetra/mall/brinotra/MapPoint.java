/*
 * Serializable holder for a map position, x and y coordinates plus a floor id, built from values
 * or copied from a Poi.
 */
package com.dalnetra.mall.brinotra;

import com.brinotra.map.bean.Poi;

import java.io.Serializable;

public class MapPoint implements Serializable
{
	private static final long serialVersionUID = 1L;
	private float x=-1;
	private float y=-1;
	private String fid="";
	public MapPoint(float x, float y, String fid)
	{
		setX(x);
		setY(y);
		setFid(fid);
	}
	/**
	 * Copies the Poi's coordinates and floor id; a null poi throws a NullPointerException.
	 */
	public MapPoint(Poi poi)
	{
		x=poi.getX();
		y=poi.getY();
		fid=poi.getFloorId();
	}
	public float getX()
	{
		return x;
	}
	public void setX(float x)
	{
		this.x = x;
	}
	public float getY()
	{
		return y;
	}
	public void setY(float y)
	{
		this.y = y;
	}
	public String getFid()
	{
		return fid;
	}
	public void setFid(String fid)
	{
		this.fid = fid;
	}
}
