package com.jalravia.periodcalendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.gen.a_2;

public final class PeriodDbHelper extends a_2.a_3 {

    public PeriodDbHelper(Context context) {
        super(context, "my_period.db");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        super.onUpgrade(sQLiteDatabase, i, i2);
    }
}
