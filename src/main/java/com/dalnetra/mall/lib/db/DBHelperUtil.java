package com.dalnetra.mall.lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Opens the app's database (the one DaoUtils uses) for raw SQL. */
public class DBHelperUtil {

	public static SQLiteDatabase openDatabase(Context context) {
		return new DaoMaster.DevOpenHelper(context, "dalnetra", null).getWritableDatabase();
	}

	public static void closeCusorAndDB(Cursor cursor, SQLiteDatabase db) {
		if (cursor != null) {
			cursor.close();
		}
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
