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
 * greenDAO's generated DaoSession, under the name its callers use: a is the PeriodEntityDao, b the
 * DailyRecordEntityDao.
 */
public class b_2 extends AbstractDaoSession {

    private final DaoConfig periodEntityDaoConfig;
    private final DaoConfig dailyRecordEntityDaoConfig;

    public final PeriodEntityDao a;
    public final DailyRecordEntityDao b;

    public b_2(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        periodEntityDaoConfig = daoConfigMap.get(PeriodEntityDao.class).clone();
        periodEntityDaoConfig.initIdentityScope(type);

        dailyRecordEntityDaoConfig = daoConfigMap.get(DailyRecordEntityDao.class).clone();
        dailyRecordEntityDaoConfig.initIdentityScope(type);

        a = new PeriodEntityDao(periodEntityDaoConfig, this);
        b = new DailyRecordEntityDao(dailyRecordEntityDaoConfig, this);

        registerDao(PeriodEntity.class, a);
        registerDao(DailyRecord.class, b);
    }
}
