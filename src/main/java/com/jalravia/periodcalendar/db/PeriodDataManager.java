package com.jalravia.periodcalendar.db;

import android.content.Context;

import java.util.List;

import org.greenrobot.greendao.b.d_2;
import org.greenrobot.greendao.d.f;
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
        this.session = new b_2(master.a, d_2.Session, master.c);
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
            periodEntityDao.a(periodEntity);
        }
    }

    public final List<PeriodEntity> getAllPeriods() {
        f queryBuilder = f.a(this.session.a).a(PeriodEntityDao.Properties.b);
        return queryBuilder.b().b();
    }

    public final PeriodEntity findPeriod(long j) {
        f queryBuilder = f.a(this.session.a).a(PeriodEntityDao.Properties.b.b(Long.valueOf(j)));
        return (PeriodEntity) queryBuilder.a(PeriodEntityDao.Properties.b).a().b().c();
    }

    public final long getPeriodId(long j) {
        PeriodEntity findPeriod = findPeriod(j);
        return findPeriod != null ? findPeriod.startTime.longValue() : -1L;
    }

    public final PeriodEntity findLatestPeriodBefore(long j) {
        f queryBuilder = f.a(this.session.a).a(PeriodEntityDao.Properties.b.c(Long.valueOf(j)));
        queryBuilder.a(" DESC", PeriodEntityDao.Properties.b);
        return (PeriodEntity) queryBuilder.a().b().c();
    }

    public final DailyRecord findDailyRecord(Long l) {
        return (DailyRecord) f.a(this.session.b).a(DailyRecordEntityDao.Properties.a.a(l)).b().c();
    }
}
