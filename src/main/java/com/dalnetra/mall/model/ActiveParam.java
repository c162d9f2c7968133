/*
 * Holds an activity's name, id, picture URL and start and end time strings.
 */
package com.dalnetra.mall.model;

public class ActiveParam {
	public String acEndTime;
	public String acName;
	public String acStartTime;
	public String id;
	public String picUrl;
}
