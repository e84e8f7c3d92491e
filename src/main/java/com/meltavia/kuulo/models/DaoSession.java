/*
 * Built from DaoMaster's config map, it copies each DAO's config so that identity caches belong to
 * this session alone. It then creates the three DAOs and registers each under its entity class for
 * the base session's generic methods.
 */
package com.meltavia.kuulo.models;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds the DAOs of one session, each with its identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final SoundDao soundDao;
    private final EffectDao effectDao;
    private final MedleyDao medleyDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's shared config untouched, and initIdentityScope gives this
        // copy its own cache of the requested type. The class must be registered in DaoMaster, or
        // get returns null.
        DaoConfig soundDaoConfig = daoConfigMap.get(SoundDao.class).clone();
        soundDaoConfig.initIdentityScope(type);

        DaoConfig effectDaoConfig = daoConfigMap.get(EffectDao.class).clone();
        effectDaoConfig.initIdentityScope(type);

        DaoConfig medleyDaoConfig = daoConfigMap.get(MedleyDao.class).clone();
        medleyDaoConfig.initIdentityScope(type);

        soundDao = new SoundDao(soundDaoConfig, this);
        effectDao = new EffectDao(effectDaoConfig, this);
        medleyDao = new MedleyDao(medleyDaoConfig, this);

        // Registering by entity class lets AbstractDaoSession choose the DAO from an entity
        // object's class.
        registerDao(Sound.class, soundDao);
        registerDao(Effect.class, effectDao);
        registerDao(Medley.class, medleyDao);
    }

    public SoundDao getSoundDao() {
        return soundDao;
    }

    public EffectDao getEffectDao() {
        return effectDao;
    }

    public MedleyDao getMedleyDao() {
        return medleyDao;
    }

}
