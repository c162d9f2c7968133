package com.dalnetra.mall.lib.db;

/**
 * One cached answer: the request key (url and params), the body, the time in ms until which it
 * is valid, and the user it was fetched for.
 */
public class Cache {

	private Long id;
	public String cacheContent;
	public String url;
	public String validTime;
	public String user_id;

	public Cache() {
	}

	public Cache(Long id, String cacheContent, String url, String validTime, String user_id) {
		this.id = id;
		this.cacheContent = cacheContent;
		this.url = url;
		this.validTime = validTime;
		this.user_id = user_id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
