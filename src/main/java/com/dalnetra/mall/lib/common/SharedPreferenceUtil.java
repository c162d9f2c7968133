package com.dalnetra.mall.lib.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * One preferences file: read with a default, save a string, read all, remove a key.
 */
public class SharedPreferenceUtil {

	private final SharedPreferences sp;

	public SharedPreferenceUtil(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public Object getData(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void saveData(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public Map<String, ?> getAllData() {
		return sp.getAll();
	}

	public void removeDataByKey(String key) {
		sp.edit().remove(key).commit();
	}
}
