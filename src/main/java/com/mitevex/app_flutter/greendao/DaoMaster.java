/*
 * Ties the download table's DAO to a Database at schema version 1 and hands out DaoSessions built
 * from the registered DAO configs.
 */
package com.mitevex.app_flutter.greendao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry to the download database: registers its one DAO and opens sessions on it.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        PolyvDownloadInfoDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(PolyvDownloadInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The no-argument session uses Session identity scope, so within one session a key always
        // loads as the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
