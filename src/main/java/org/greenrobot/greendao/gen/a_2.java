package org.greenrobot.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs. greenDAO's generated DaoMaster, under the
 * name its callers use (a_2, its OpenHelper a_2.a_3).
 */
public class a_2 extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        PeriodEntityDao.createTable(db, ifNotExists);
        DailyRecordEntityDao.createTable(db, ifNotExists);
    }

    public a_2(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public a_2(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(PeriodEntityDao.class);
        registerDaoClass(DailyRecordEntityDao.class);
    }

    public b_2 newSession() {
        return new b_2(db, IdentityScopeType.Session, daoConfigMap);
    }

    public b_2 newSession(IdentityScopeType type) {
        return new b_2(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class a_3 extends DatabaseOpenHelper {
        public a_3(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}
