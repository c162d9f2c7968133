/*
 * Reads and writes cache rows through raw SQL on one static database handle that is shared by
 * every caller. initDataBase reopens the handle whenever it is missing or closed. saveCacheData
 * and getObject both close it when they finish, so each call opens a fresh connection. Rows are
 * matched by url together with user_id.
 */
package com.dalnetra.mall.lib.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * 数据库操作
 */
@SuppressLint("DefaultLocale")
public class TableOperUtil {
	/**
	 * Shared static state that several methods close, so every entry point must call initDataBase
	 * before touching it.
	 */
	private static SQLiteDatabase db;

	public static SQLiteDatabase initDataBase(Context context) {
		// Reopens after a previous call has closed the handle.
		if(db == null || !db.isOpen()){
			db = DBHelperUtil.openDatabase(context);
		}
		return db;
	}
	/**
	 * 保存数据库
	 * */
	public synchronized static void saveCacheData(Context context, Cache cache) {
		initDataBase(context);
		// isExist reads db without opening it, so it relies on initDataBase having run just
		// before.
		if (isExist(context, cache)) {
			// 如果存在，则更新数据
			db.update(cache.getClass().getSimpleName().toLowerCase(), ObjectToObject.generateContentValues(cache), "url = ? and user_id = ?", new String[] { cache.url , cache.user_id});
		} else {
			// 如果不存在，则新增数据
			db.insert(cache.getClass().getSimpleName(), null, ObjectToObject.generateContentValues(cache));
		}
		// Closing here means a later isExist call made on its own finds a closed handle.
		DBHelperUtil.closeCusorAndDB(null, db);
	}

	/**
	 * 判断数据库里是否存在相同的数据
	 * */
	public synchronized static boolean isExist(Context context, Cache cache) {
		// The trailing space keeps the query valid: Cache becomes "cache " and then "cache where
		// ...".
		String cacheClass = cache.getClass().getSimpleName().toLowerCase() + " ";
		String keyType = String.valueOf(cache.url);
		String user_id = String.valueOf(cache.user_id);
		Cursor cursor = db.rawQuery("select _id from " + cacheClass + "where url = ? and user_id = ?", new String[] { keyType, user_id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			return false;
		}
	}

	/**
	 * 查询数据库中的数据
	 * */
	public synchronized static Object getObject(Context context, Class<?> object, String urlString, String... selectionValues) {
		String href = null;
		initDataBase(context);
		String url = "select * from " + object.getSimpleName().toLowerCase() + " where " + urlString;
		// Only an explicit null array returns early; a call with no values passes an empty array
		// and still runs the query.
		if (selectionValues == null) {
			return null;
		} else {
			for (int i = 0; i < selectionValues.length; i++) {
				Log.e("selectionValues", url + selectionValues[i]);
			}
			Cursor cursor = db.rawQuery(url, selectionValues);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Only the first matching row is read; with no match the method returns null.
				href = cursor.getString(cursor.getColumnIndex("cacheContent"));
			}
			DBHelperUtil.closeCusorAndDB(cursor, db);
		}
		
		return href;
	}
}
