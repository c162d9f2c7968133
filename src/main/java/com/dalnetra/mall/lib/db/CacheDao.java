/*
 * greenDAO data-access object that maps Cache objects to rows of the CACHE table. Properties lists
 * each field with its ordinal and column, createTable and dropTable run the DDL, bindValues fills
 * insert and update statements, and readEntity and readKey rebuild objects from a cursor. The
 * ordinals, the DDL column order, the bind indexes and the cursor offsets must all stay in the
 * same order.
 */
package com.dalnetra.mall.lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO of table "CACHE". Its column names equal Cache's field names (SQLite ignores their case),
 * so TableOperUtil's raw SQL reads and writes the same table.
 */
public class CacheDao extends AbstractDao<Cache, Long> {

	public static final String TABLENAME = "CACHE";

	public static class Properties {
		/**
		 * Ordinal 0 is the primary key, stored in _id; the other ordinals follow the column order
		 * used in createTable and readEntity.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property CacheContent = new Property(1, String.class, "cacheContent", false, "CACHECONTENT");
		public final static Property Url = new Property(2, String.class, "url", false, "URL");
		public final static Property ValidTime = new Property(3, String.class, "validTime", false, "VALIDTIME");
		public final static Property User_id = new Property(4, String.class, "user_id", false, "USER_ID");
	}

	public CacheDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"CACHE\" (\"_id\" INTEGER PRIMARY KEY ,\"CACHECONTENT\" TEXT,"
				+ "\"URL\" TEXT,\"VALIDTIME\" TEXT,\"USER_ID\" TEXT);");
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CACHE\"");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Cache entity) {
		// The statement can be reused, so old bindings are cleared first; a null id then stays
		// unbound as NULL, and SQLite assigns the row id.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		bindString(stmt, 2, entity.cacheContent);
		bindString(stmt, 3, entity.url);
		bindString(stmt, 4, entity.validTime);
		bindString(stmt, 5, entity.user_id);
	}

	/**
	 * A null string is skipped, so after clearBindings its column is written as NULL.
	 */
	private static void bindString(SQLiteStatement stmt, int index, String value) {
		if (value != null) {
			stmt.bindString(index, value);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The offset points at the _id column, so a NULL there gives a null key.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	public Cache readEntity(Cursor cursor, int offset) {
		Cache entity = new Cache();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Cache entity, int offset) {
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.cacheContent = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
		entity.url = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
		entity.validTime = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
		entity.user_id = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
	}

	@Override
	protected Long updateKeyAfterInsert(Cache entity, long rowId) {
		// _id is an INTEGER PRIMARY KEY, so the row id that SQLite returns is the new key, and it
		// is written back into the object.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Cache entity) {
		return entity == null ? null : entity.getId();
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
