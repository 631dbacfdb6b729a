/*
 * Opens the greenDAO database file my_period.db through DaoMaster.OpenHelper. onUpgrade only
 * delegates, so schema upgrades follow the inherited behaviour.
 */
package com.jalravia.periodcalendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.gen.DaoMaster;

public final class PeriodDbHelper extends DaoMaster.OpenHelper {

    public PeriodDbHelper(Context context) {
        super(context, "my_period.db");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }
}
