package com.jalravia.periodcalendar.db;

import android.content.Context;

import java.util.List;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.gen.DailyRecordEntityDao;
import org.greenrobot.greendao.gen.PeriodEntityDao;
import org.greenrobot.greendao.gen.a_2;
import org.greenrobot.greendao.gen.b_2;

import com.jalravia.periodcalendar.db.entity.DailyRecord;
import com.jalravia.periodcalendar.db.entity.PeriodEntity;

public class PeriodDataManager {
    private static PeriodDataManager instance;
    private Context context;
    private PeriodDbHelper dbHelper;
    private a_2 daoMaster;
    public b_2 session;

    private PeriodDataManager(Context context) {
        this.context = context;
        this.dbHelper = new PeriodDbHelper(context);
        this.daoMaster = new a_2(this.dbHelper.getWritableDatabase());
        a_2 master = this.daoMaster;
        this.session = master.newSession(IdentityScopeType.Session);
    }

    public static PeriodDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PeriodDataManager.class) {
                if (instance == null) {
                    instance = new PeriodDataManager(context);
                }
            }
        }
        return instance;
    }

    public final void savePeriod(PeriodEntity periodEntity, boolean z) {
        if (periodEntity != null) {
            PeriodEntityDao periodEntityDao = this.session.a;
            if (z) {
                periodEntity.updateTime = System.currentTimeMillis();
            }
            periodEntityDao.insertOrReplace(periodEntity);
        }
    }

    public final List<PeriodEntity> getAllPeriods() {
        QueryBuilder<PeriodEntity> queryBuilder = QueryBuilder.internalCreate(this.session.a).orderAsc(PeriodEntityDao.Properties.b);
        return queryBuilder.list();
    }

    public final PeriodEntity findPeriod(long j) {
        QueryBuilder<PeriodEntity> queryBuilder = QueryBuilder.internalCreate(this.session.a).where(PeriodEntityDao.Properties.b.gt(Long.valueOf(j)));
        return (PeriodEntity) queryBuilder.orderAsc(PeriodEntityDao.Properties.b).limit(1).unique();
    }

    public final long getPeriodId(long j) {
        PeriodEntity findPeriod = findPeriod(j);
        return findPeriod != null ? findPeriod.startTime.longValue() : -1L;
    }

    public final PeriodEntity findLatestPeriodBefore(long j) {
        QueryBuilder<PeriodEntity> queryBuilder = QueryBuilder.internalCreate(this.session.a).where(PeriodEntityDao.Properties.b.le(Long.valueOf(j)));
        queryBuilder.orderDesc(PeriodEntityDao.Properties.b);
        return (PeriodEntity) queryBuilder.limit(1).unique();
    }

    public final DailyRecord findDailyRecord(Long l) {
        return (DailyRecord) QueryBuilder.internalCreate(this.session.b).where(DailyRecordEntityDao.Properties.a.eq(l)).unique();
    }
}
