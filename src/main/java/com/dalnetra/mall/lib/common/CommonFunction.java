/*
 * Static helpers for app metadata, foreground checks and input format checks. The metadata lookups
 * and getValueByKey return "" instead of null.
 */
package com.dalnetra.mall.lib.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.regex.Pattern;

public class CommonFunction {

	public static SharedPreferenceUtil initSharedPreferences(Context context, String fileName) {
		return new SharedPreferenceUtil(context, fileName);
	}

	/** The channel set as UMENG_CHANNEL in the manifest, or "" when none is set. */
	public static String getChannelName(Context context) {
		try {
			// GET_META_DATA is needed here, otherwise metaData is not filled in.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				// toString also covers channels declared as numbers, which Android reads back as
				// Integer rather than String.
				return info.metaData.get("UMENG_CHANNEL").toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The value under key, or "" when the key is missing. */
	public static Object getValueByKey(JSONObject jsonObject, String key) {
		Object value = jsonObject.get(key);
		// A key whose JSON value is null also gives "", because fastjson's get returns null for
		// both a missing key and a null value.
		return value == null ? "" : value;
	}

	public static boolean isApplicationBroughtToBackground(Context context) {
		ComponentName top = topActivity(context);
		// A null top task counts as background, so an empty task list reads as not in front.
		return top == null || !top.getPackageName().equals(context.getPackageName());
	}

	public static boolean isTopActivy(Context context, String className) {
		ComponentName top = topActivity(context);
		return top != null && top.getClassName().equals(className);
	}

	private static ComponentName topActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// Only the first running task is asked for. On newer Android versions getRunningTasks may
		// list only the caller's own tasks.
		return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
	}

	public static boolean isMobileNO(String mobile) {
		// Eleven digits starting with 1 and then 3 to 9: 13812345678 passes, 12812345678 fails.
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	/** True when the password holds no space. */
	public static boolean ChekIsEmpty(String pwd) {
		// Only the space character counts, so a password containing a tab still passes.
		return pwd != null && !pwd.contains(" ");
	}

	public static boolean isIDCardNO(String id) {
		// Checks only the length and characters: 15 digits, or 17 digits followed by a digit or X
		// in either case.
		return id != null && Pattern.matches("^(\\d{15}|\\d{17}[\\dXx])$", id);
	}

	/** A licence plate: province character, a letter, then five letters or digits. */
	public static boolean isCarNum(String carNum) {
		// The first range covers the common CJK ideographs, so 京A12345 passes with seven
		// characters in all.
		return carNum != null && Pattern.matches("^[\u4e00-\u9fa5][A-Za-z][A-Za-z0-9]{5}$", carNum);
	}

	public static boolean isEmpty(Object obj) {
		// Whitespace-only text such as "  " also counts as empty.
		return obj == null || obj.toString().trim().length() == 0;
	}
}
