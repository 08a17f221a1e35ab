/*
 * Holds the one DAO for PolyvDownloadInfo entities over a shared greenDAO database. The
 * constructor clones that DAO's config, gives the clone an identity scope of the given type,
 * builds the DAO on it and registers it; clear() empties that scope.
 */
package com.mitevex.app_flutter.greendao;

import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig polyvDownloadInfoDaoConfig;

    private final PolyvDownloadInfoDao polyvDownloadInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope instead of one in the shared config
        // map.
        polyvDownloadInfoDaoConfig = daoConfigMap.get(PolyvDownloadInfoDao.class).clone();
        polyvDownloadInfoDaoConfig.initIdentityScope(type);

        polyvDownloadInfoDao = new PolyvDownloadInfoDao(polyvDownloadInfoDaoConfig, this);

        // Registering lets the base session route entity-level calls for PolyvDownloadInfo to this
        // DAO.
        registerDao(PolyvDownloadInfo.class, polyvDownloadInfoDao);
    }
    
    public void clear() {
        polyvDownloadInfoDaoConfig.clearIdentityScope();
    }

    public PolyvDownloadInfoDao getPolyvDownloadInfoDao() {
        return polyvDownloadInfoDao;
    }

}
