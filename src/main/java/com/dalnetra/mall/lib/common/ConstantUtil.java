package com.dalnetra.mall.lib.common;

/**
 * Request context shared by every request: NetManager sends the non-empty values as the
 * "appInfo" header and as parameters.
 */
public class ConstantUtil {
	public static String URL;
	public static String BASE_URL;
	/** A request with this tag posts to its url as an absolute address. */
	public static String tag = "absoluteUrl";
	public static String mallID;
	public static String custId;
	public static String deviceId;
	public static String deviceType;
	public static String mobileType;
	public static String appVersion;
	public static String systemVersion;
	public static String channel;
}
