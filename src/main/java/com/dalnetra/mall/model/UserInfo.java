/*
 * Caches the logged-in customer's profile and coupon counts. The profile is stored as JSON under
 * key "user_info" in the "user_info" preferences and mirrored in a static field. getUserInfo
 * treats an empty "user_id" value in the same preferences as logged out. saveUserInfo updates only
 * the JSON and the cache.
 */
package com.dalnetra.mall.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dalnetra.mall.lib.common.CommonFunction;

public class UserInfo {
	private static UserInfo userInfo;
	
	public String cardCode;
	public String cardType;
	public String custHeadpic;
	public String custId;
	public String custNickName;
	public String custSex;
	public String isMember;
	public String myCashCouponCount;
	public String myExCouponCount;
	public String myParkCouponCount;

	public static UserInfo getUserInfo(Context mContext) {
		// The login check reads "user_id", not the JSON, so a saved profile stays hidden while
		// "user_id" is empty.
		if (TextUtils.isEmpty((String) CommonFunction.initSharedPreferences(mContext, "user_info").getData("user_id", ""))) {
			return null;
		} else {

			// The JSON is parsed once; later calls return the cached object until saveUserInfo
			// replaces it.
			if (userInfo == null) {
				String mCurUserInfo = (String) CommonFunction.initSharedPreferences(mContext, "user_info").getData("user_info", "");
				
					if (!CommonFunction.isEmpty(mCurUserInfo))
						userInfo = JSON.parseObject(mCurUserInfo, UserInfo.class);
			}
			return userInfo;
		}
	}

	/**
	 * Writes the JSON and refreshes the cache; an empty string sets the cache to null. It does not
	 * touch "user_id".
	 */
	public static void saveUserInfo(Context mContext, String userInfoJson) {
		CommonFunction.initSharedPreferences(mContext, "user_info").saveData("user_info", userInfoJson);
		if (!TextUtils.isEmpty(userInfoJson))
			userInfo = JSON.parseObject(userInfoJson, UserInfo.class);
		else
			userInfo = null;
	}
}
