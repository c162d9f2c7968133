package com.dalnetra.mall.model;

public class IntrgralParam {

	public String desc;
	public String expiresTime; // 过期时间
	public String isImport;
	/**
	 * The amount is a string; parse it before summing.
	 */
	public String jifen; // 积分数量
	public String journalTime; // 时间
	public String operate; // 操作
	public String type; // 类型
	public String source;// 来源
	public String sourceValue;// 值;
}
