/*
 * Holds one calculation record: a time, a code time string and the customer nickname.
 */
package com.dalnetra.mall.model;

public class RecordParam {
	public String calculateTime;
	public String stCodeStrtime;
	public String custNickName;
}
