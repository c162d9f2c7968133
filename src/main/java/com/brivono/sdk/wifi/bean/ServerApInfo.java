package com.brivono.sdk.wifi.bean;

import android.graphics.PointF;

/** One Wi-Fi access point heard in a scan: its floor, name, position and signal strength. */
public class ServerApInfo {
	private int fid;
	private String name;
	private int rssi;
	private PointF pos = new PointF();

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public PointF getPos() {
		return pos;
	}

	public void setPos(PointF pos) {
		this.pos = pos;
	}

	public void setPos(float x, float y) {
		this.pos = new PointF(x, y);
	}
}
