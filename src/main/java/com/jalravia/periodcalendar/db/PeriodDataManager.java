/*
 * Wraps one process-wide greenDAO session over the period database and answers the date lookups
 * the cycle logic needs. getInstance builds the single instance on its first call and opens the
 * database through PeriodDbHelper; later calls ignore the Context they pass.
 * findLatestPeriodBefore and findPeriod split the timeline at a date: a period starting exactly on
 * that date counts as the latest one, never as the next one.
 */
package com.jalravia.periodcalendar.db;

import android.content.Context;

import java.util.List;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.gen.DailyRecordEntityDao;
import org.greenrobot.greendao.gen.PeriodEntityDao;
import org.greenrobot.greendao.gen.DaoMaster;
import org.greenrobot.greendao.gen.DaoSession;

import com.jalravia.periodcalendar.db.entity.DailyRecord;
import com.jalravia.periodcalendar.db.entity.PeriodEntity;

public class PeriodDataManager {
    private static PeriodDataManager instance;
    private Context context;
    private PeriodDbHelper dbHelper;
    private DaoMaster daoMaster;
    public DaoSession session;

    private PeriodDataManager(Context context) {
        this.context = context;
        this.dbHelper = new PeriodDbHelper(context);
        this.daoMaster = new DaoMaster(this.dbHelper.getWritableDatabase());
        // The Session identity scope keeps one cached object per key for the session's lifetime.
        // DatabaseBackupUtils.restoreBackup clears that cache after it replaces the database file.
        this.session = this.daoMaster.newSession(IdentityScopeType.Session);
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

    /**
     * A null entity is ignored. insertOrReplace overwrites any row with the same key, and with
     * touchUpdateTime false the caller's updateTime is stored unchanged.
     */
    public final void savePeriod(PeriodEntity periodEntity, boolean touchUpdateTime) {
        if (periodEntity != null) {
            if (touchUpdateTime) {
                periodEntity.updateTime = System.currentTimeMillis();
            }
            this.session.periodEntityDao.insertOrReplace(periodEntity);
        }
    }

    public final List<PeriodEntity> getAllPeriods() {
        // predictCycleLength relies on this ascending start order to measure the gaps between
        // consecutive periods.
        QueryBuilder<PeriodEntity> queryBuilder = QueryBuilder.internalCreate(this.session.periodEntityDao).orderAsc(PeriodEntityDao.Properties.StartTime);
        return queryBuilder.list();
    }

    public final PeriodEntity findPeriod(long date) {
        QueryBuilder<PeriodEntity> queryBuilder = QueryBuilder.internalCreate(this.session.periodEntityDao).where(PeriodEntityDao.Properties.StartTime.gt(date));
        return queryBuilder.orderAsc(PeriodEntityDao.Properties.StartTime).limit(1).unique();
    }

    public final long getPeriodId(long date) {
        PeriodEntity period = findPeriod(date);
        // -1 is the "no later period" value that buildDayInfo tests for.
        return period != null ? period.startTime : -1L;
    }

    public final PeriodEntity findLatestPeriodBefore(long date) {
        QueryBuilder<PeriodEntity> queryBuilder = QueryBuilder.internalCreate(this.session.periodEntityDao).where(PeriodEntityDao.Properties.StartTime.le(date));
        queryBuilder.orderDesc(PeriodEntityDao.Properties.StartTime);
        return queryBuilder.limit(1).unique();
    }

    public final DailyRecord findDailyRecord(Long date) {
        return QueryBuilder.internalCreate(this.session.dailyRecordEntityDao).where(DailyRecordEntityDao.Properties.Date.eq(date)).unique();
    }
}
