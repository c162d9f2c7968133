/*
 * Keeps two app-level flags in a static AppInfoModel that is read from the JSON under key
 * "app_info" in the "app_info" preferences. getAppInfo parses that JSON once and reuses the
 * result. saveAppInfo writes the JSON and re-parses it so the cache matches what was stored.
 */
package com.dalnetra.mall.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dalnetra.mall.lib.common.CommonFunction;

public class AppInfoModel {

	private boolean isFirstStartNO;
	private boolean isLoginNO;

	public boolean isFirstStartNO() {
		return isFirstStartNO;
	}

	public void setFirstStartNO(boolean isFirstStartNO) {
		this.isFirstStartNO = isFirstStartNO;
	}

	public boolean isLoginNO() {
		return isLoginNO;
	}

	public void setLoginNO(boolean isLoginNO) {
		this.isLoginNO = isLoginNO;
	}

	/**
	 * Shared cache for the process; it is filled by getAppInfo or saveAppInfo.
	 */
	public static AppInfoModel model;

	public static AppInfoModel getAppInfo(Context context) {

		// Parsing happens only while the cache is empty. Preference changes made by code other
		// than saveAppInfo are not seen after that, and an empty stored string leaves the result
		// null.
		if (model == null) {
			String APP_INFO = (String) CommonFunction.initSharedPreferences(context, "app_info").getData("app_info", "");
			if (!TextUtils.isEmpty(APP_INFO))
				model = JSON.parseObject(APP_INFO, AppInfoModel.class);
		}
		return model;
	}

	public static void saveAppInfo(Context context, String appInfoJson) {
		CommonFunction.initSharedPreferences(context, "app_info").saveData("app_info", appInfoJson);
		// Re-parsing after the save keeps the cache in step with preferences, so later getAppInfo
		// calls skip the read.
		model = JSON.parseObject(appInfoJson, AppInfoModel.class);
	}
}
