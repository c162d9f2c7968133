/*
 * A mutable record of one beacon from a scan: its floor id, its map coordinates, its major and
 * minor numbers and its received signal strength. Lists of these go to
 * OnLocationDataChangeListener.onScanBeaconList together with a floor id string.
 */
package com.brivono.sdk.bluetooth.bean;

/** One beacon heard in a scan: where it hangs, its ids and the signal strength. */
public class BrinotraLocServerBeaconInfo {
	private int fid;
	private double beanconX;
	private double beanconY;
	private int major;
	private int minor;
	private int rssi;
	private String mid;

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public double getBeanconX() {
		return beanconX;
	}

	public void setBeanconX(double beanconX) {
		this.beanconX = beanconX;
	}

	public double getBeanconY() {
		return beanconY;
	}

	public void setBeanconY(double beanconY) {
		this.beanconY = beanconY;
	}

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public String getMid() {
		return mid;
	}
}
