/*
 * Holds a List of Floor plus a String and two ints in private fields. Each field is reachable only
 * through its getter and setter pair; the int fields default to 0 and the others to null until
 * they are set.
 */
package com.dalnetra.mall.model;

import java.util.List;

public class FloorList {
	private List<Floor> d;
	private String f;
	private int fid;
	private int m;
	public void setM(int m) {
		this.m = m;
	}
	
	public int getM() {
		return m;
	}
	
	public void setD(List<Floor> d) {
		this.d = d;
	}
	
	public List<Floor> getD() {
		return d;
	}
	
	public void setFid(int fid) {
		this.fid = fid;
	}
	
	public int getFid() {
		return fid;
	}
	
	public void setF(String f) {
		this.f = f;
	}
	
	public String getF() {
		return f;
	}
	
	
	
	
}
