/*
 * Caches a load picture with its start and end times. It is stored as JSON under key "loadparam"
 * in the "user_info" preferences and mirrored in a static field.
 */
package com.dalnetra.mall.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dalnetra.mall.lib.common.CommonFunction;

public class LoadParam {
	
	private static LoadParam loadParam;
	
	public String endTime;
	
	public String picUrl;
	
	public String startTime;
	

	public static LoadParam getLoadParam(Context mContext) {
		// The stored string is checked on every call, so clearing it in preferences makes this
		// return null even while the static cache is still set.
		if (TextUtils.isEmpty((String) CommonFunction.initSharedPreferences(mContext, "user_info").getData("loadparam", ""))) {
			return null;
		} else {
			// Parsing happens only on the first call that finds stored data; later calls return
			// the cached object.
			if (loadParam == null) {
				String mCurUserInfo = (String) CommonFunction.initSharedPreferences(mContext, "user_info").getData("loadparam", "");
					if (!CommonFunction.isEmpty(mCurUserInfo)) {
						loadParam = JSON.parseObject(mCurUserInfo, LoadParam.class);
					}
			}
			return loadParam;
		}
	}

	public static void saveLoadParam(Context mContext, String userInfoJson) {
		CommonFunction.initSharedPreferences(mContext, "user_info").saveData("loadparam", userInfoJson);
		// Saving an empty string clears the cache, so the next getLoadParam sees empty preferences
		// and returns null.
		if (!TextUtils.isEmpty(userInfoJson))
			loadParam = JSON.parseObject(userInfoJson, LoadParam.class);
		else
			loadParam = null;
	}
}
