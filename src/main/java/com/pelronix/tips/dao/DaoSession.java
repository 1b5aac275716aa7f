/*
 * Builds the one PostModelDao for each session from a copy of the master's DaoConfig, with the
 * identity scope chosen by the caller.
 */
package com.pelronix.tips.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig postModelDaoConfig;

    private final PostModelDao postModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope instead of changing the config entry
        // that every session shares through the master's map.
        postModelDaoConfig = daoConfigMap.get(PostModelDao.class).clone();
        postModelDaoConfig.initIdentityScope(type);

        postModelDao = new PostModelDao(postModelDaoConfig, this);

        registerDao(PostModel.class, postModelDao);
    }
    
    public PostModelDao getPostModelDao() {
        return postModelDao;
    }

}
