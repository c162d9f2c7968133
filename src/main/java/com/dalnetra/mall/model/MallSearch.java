package com.dalnetra.mall.model;

/** A search history entry: shop name and id. */
public class MallSearch {
	private String ctname;
	private String ctid;

	public String getCtname() {
		return ctname;
	}

	public void setCtname(String ctname) {
		this.ctname = ctname;
	}

	public String getCtid() {
		return ctid;
	}

	public void setCtid(String ctid) {
		this.ctid = ctid;
	}
}
