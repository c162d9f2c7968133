/*
 * Wraps a greenDAO session over the "dalnetra" database to insert, replace, update, delete and
 * query Cache rows. Each instance opens its own connection, and close() must be called when the
 * caller is done with it.
 */
package com.dalnetra.mall.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 数据库操作类
 */
public class DaoUtils {

	private Context context;
	private DaoSession session;
	private DaoMaster master;
	private DaoMaster.OpenHelper helper;
	
	public DaoUtils(Context context) {
		this.context = context;
		// Opens or creates the database named "dalnetra". Every DaoUtils instance builds its own
		// helper, connection and session, which close() releases.
		helper = new DaoMaster.DevOpenHelper(context, "dalnetra", null);
		SQLiteDatabase database = helper.getWritableDatabase();
		master = new DaoMaster(database);
		session = master.newSession();
	}
	
	/**
	 * 插入数据内容
	 * */
	public void insertInto(Cache cache) {
		// insertOrReplace overwrites any existing row that has the same primary key instead of
		// failing.
		session.insertOrReplace(cache);
	}
	
	/**
	 * 根据主键删除一个
	 * */
	public void deleteCacheByKey(long key) {
		CacheDao dao = session.getCacheDao();
		dao.deleteByKey(key);
	}
	
	/**
	 * 更新数据缓存
	 * */
	public void updateCacheInfo(Cache cache,long id){
		// update matches the row by primary key, so the id must be set first or the wrong row, or
		// no row, is changed.
		cache.setId(id);
		session.update(cache);
	}
	
	/**
	 * 加载所有缓存
	 * */
	public List<Cache> loadCacheAll() {
		QueryBuilder<Cache> queryBuilder = session.queryBuilder(Cache.class);
		// An empty table gives an empty list.
		List<Cache> cacheList = queryBuilder.list();
		return cacheList;
	}
	
	/**
	 * 根据url查询缓存
	 * */
	public List<Cache> queryCache(String url) {
		QueryBuilder<Cache> queryBuilder = session.queryBuilder(Cache.class);
		// Matches the url exactly, so a key that differs only in parameter order is a different
		// entry.
		List<Cache> cacheList = queryBuilder.where(CacheDao.Properties.Url.eq(url)).list();
		return cacheList;
	}
	
	/**
	 * 关闭数据库连接
	 * */
	public void close() {
		// Closing the helper closes the database this session uses, so the instance must not be
		// used afterwards.
		helper.close();
	}
	
}
