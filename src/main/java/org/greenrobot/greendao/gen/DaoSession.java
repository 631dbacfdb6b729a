/*
 * Gives one session its own copy of each DAO config with the requested identity scope, builds both
 * DAOs on those copies and registers them by entity class. Cloning keeps each session's entity
 * cache apart from other sessions that share the master's map.
 */
package org.greenrobot.greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.jalravia.periodcalendar.db.entity.DailyRecord;
import com.jalravia.periodcalendar.db.entity.PeriodEntity;

/**
 * Holds the DAOs of one session.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig periodEntityDaoConfig;
    private final DaoConfig dailyRecordEntityDaoConfig;

    public final PeriodEntityDao periodEntityDao;
    public final DailyRecordEntityDao dailyRecordEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The master map must hold this DAO class, or get returns null and the session cannot be
        // built.
        periodEntityDaoConfig = daoConfigMap.get(PeriodEntityDao.class).clone();
        // Creates this session's entity cache; IdentityScopeType.None leaves entities uncached.
        periodEntityDaoConfig.initIdentityScope(type);

        dailyRecordEntityDaoConfig = daoConfigMap.get(DailyRecordEntityDao.class).clone();
        dailyRecordEntityDaoConfig.initIdentityScope(type);

        periodEntityDao = new PeriodEntityDao(periodEntityDaoConfig, this);
        dailyRecordEntityDao = new DailyRecordEntityDao(dailyRecordEntityDaoConfig, this);

        // Registration by entity class lets session-wide calls such as insert(entity) find the
        // right DAO.
        registerDao(PeriodEntity.class, periodEntityDao);
        registerDao(DailyRecord.class, dailyRecordEntityDao);
    }
}
