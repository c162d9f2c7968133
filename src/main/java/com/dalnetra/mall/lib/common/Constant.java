package com.dalnetra.mall.lib.common;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Share and pay keys, platform ids and request codes.
 */
public class Constant {

	/** Share platforms; the values index shareMedias. */
	public static class PLAT_FORM {
		public static final int WEIXIN = 0;
		public static final int WEIXIN_CIRCLE = 1;
		public static final int QQ = 2;
		public static final int SINA = 3;
		public static final int QZONE = 4;
		public static final int SMS = 5;
	}

	/** The share platform of each PLAT_FORM value. */
	public static SHARE_MEDIA[] shareMedias = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
			SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS };

	public static final int RES_SEND_SMS = 0x1101;

	public static String SHARE_APP_KEY = "";
	public static String SHARE_APP_SECRET = "";
	public static String QQ_APP_ID = "";
	public static String QQ_APP_KEY = "";
	/** The pay platform of the chosen mall, sent with each order. */
	public static String platformId = "0";

	public Constant() {
	}

	public void initShareKeys(Context context, String wxAppId, String wxAppSecret, String qqAppId, String qqAppKey) {
		SHARE_APP_KEY = wxAppId;
		SHARE_APP_SECRET = wxAppSecret;
		QQ_APP_ID = qqAppId;
		QQ_APP_KEY = qqAppKey;
	}

	public static String getShareAppKey() {
		return SHARE_APP_KEY;
	}

	public static String getShareAppSecret() {
		return SHARE_APP_SECRET;
	}

	public static String getQQAppId() {
		return QQ_APP_ID;
	}

	public static String getQQAppKey() {
		return QQ_APP_KEY;
	}
}
