/*
 * Holds the CacheDao of one session, built from the master's config for CacheDao with the identity
 * scope type that the session asks for.
 */
package com.dalnetra.mall.lib.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

	private final CacheDao cacheDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);
		// The config is cloned, so this session gets its own identity scope that is not shared
		// with other sessions.
		DaoConfig cacheDaoConfig = daoConfigMap.get(CacheDao.class).clone();
		cacheDaoConfig.initIdentityScope(type);
		cacheDao = new CacheDao(cacheDaoConfig, this);
		registerDao(Cache.class, cacheDao);
	}

	public CacheDao getCacheDao() {
		return cacheDao;
	}
}
