/*
 * Holds one home-page activity or action item. It carries its ids and type, up to three picture
 * URLs, an H5 address, and separate activity, show and vote time windows. It also has limit
 * settings and a check type, all kept as strings for callers to parse.
 */
package com.dalnetra.mall.model;

public class HomeActionParam {
	public String atId;
	public String id;
	public String type;
	public String upfileType;
	public String picUrlHttp;
	public String picUrl2Http;
	public String picUrl3Http;
	public String activityStatus;
	public String sort;
	public String acName;
	public String acStartTime;
	public String acEndTime;
	public String adress;
	public String addH5;
	public String showStatus;
	public String showStartTime;
	public String showEndTime;
	public String voteEndTime;
	public String limitType;
	public String limitNum;
	public String cpId;
	public String voteStartTime;
	public String checkType;
}
