package com.dalnetra.mall.lib.common;

import android.content.Context;

import com.dalnetra.mall.lib.pay.PayInfo;
import com.dalnetra.mall.lib.pay.PayInfoEntry;
import com.dalnetra.mall.lib.pay.PayRsa;

/**
 * The WeChat and Alipay keys of the mall chosen: setWeixin looks them up in PayInfo (by the
 * mall's pay platform id, "0" for the app's own) and puts them where sharing and paying read
 * them.
 */
public class WeixinApp {

	public static String[] appid = new String[1];
	public static String[] appSecret = new String[1];
	public static int position = 0;

	public static void setWeixin(Context context, String mallId, int envi) {
		PayInfoEntry entry = PayInfo.getPayInfo(mallId, envi);
		appid[0] = entry.getAppid();
		appSecret[0] = entry.getAppSecret();
		PayRsa.ras = entry.getRSAS();
		Constant.SHARE_APP_KEY = entry.getAppid();
		Constant.SHARE_APP_SECRET = entry.getAppSecret();
		Constant.platformId = entry.getPlatformId();
	}

	public static String getAppID() {
		return appid[position];
	}

	public static String getAppSecret() {
		return appSecret[position];
	}
}
