package com.garvotro.lib.config;

/** The map library's app settings. */
public class Config {
	public static int AppId;
	public static String AppName = "";
	public static String AppDirName = "";
	public static String AppDbName = "";
}
