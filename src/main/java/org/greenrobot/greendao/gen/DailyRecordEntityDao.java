/*
 * Maps DailyRecord objects to rows of one table for greenDAO's AbstractDao, which drives all reads
 * and writes through these hooks. bindValues writes an entity into an insert or update statement
 * and readEntity fills one from a cursor row; both use column index = property ordinal (bind index
 * ordinal + 1). Nullable wrapper fields become SQL NULL. Primitive fields fill the NOT NULL
 * columns. DATE is both the primary key and an ordinary value, so setting it decides which row an
 * entity replaces or updates.
 */
package org.greenrobot.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

import com.jalravia.periodcalendar.db.entity.DailyRecord;

/**
 * DAO for table "DAILY_RECORD_ENTITY". The key is the day, a yyyyMMdd long.
 */
public class DailyRecordEntityDao extends AbstractDao<DailyRecord, Long> {

    public static final String TABLENAME = "DAILY_RECORD_ENTITY";

    /**
     * Properties of entity DailyRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 9 here must match the column order in createTable, the bind indexes
         * and the cursor offsets below.
         */
        public final static Property Date = new Property(0, Long.class, "date", true, "DATE");
        public final static Property Flag = new Property(1, int.class, "flag", false, "FLAG");
        public final static Property BleedType = new Property(2, Integer.class, "bleedType", false, "BLEED_TYPE");
        public final static Property Symptoms = new Property(3, String.class, "symptoms", false, "SYMPTOMS");
        public final static Property IntercourseType = new Property(4, int.class, "intercourseType", false, "INTERCOURSE_TYPE");
        public final static Property IntercoursePosition = new Property(5, int.class, "intercoursePosition", false, "INTERCOURSE_POSITION");
        public final static Property IntercourseSpecial = new Property(6, int.class, "intercourseSpecial", false, "INTERCOURSE_SPECIAL");
        public final static Property Emotion = new Property(7, int.class, "emotion", false, "EMOTION");
        public final static Property Note = new Property(8, String.class, "note", false, "NOTE");
        public final static Property UpdateTime = new Property(9, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public DailyRecordEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing if the table already exists; with false
        // it fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DAILY_RECORD_ENTITY\" (" + //
                "\"DATE\" INTEGER PRIMARY KEY ," + // 0: date
                "\"FLAG\" INTEGER NOT NULL ," + // 1: flag
                "\"BLEED_TYPE\" INTEGER," + // 2: bleedType
                "\"SYMPTOMS\" TEXT," + // 3: symptoms
                "\"INTERCOURSE_TYPE\" INTEGER NOT NULL ," + // 4: intercourseType
                "\"INTERCOURSE_POSITION\" INTEGER NOT NULL ," + // 5: intercoursePosition
                "\"INTERCOURSE_SPECIAL\" INTEGER NOT NULL ," + // 6: intercourseSpecial
                "\"EMOTION\" INTEGER NOT NULL ," + // 7: emotion
                "\"NOTE\" TEXT," + // 8: note
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 9: updateTime
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DailyRecord entity) {
        // Clearing first makes every skipped nullable field bind as NULL instead of keeping a
        // value from the statement's previous use.
        stmt.clearBindings();

        // A null date binds NULL to an INTEGER PRIMARY KEY column, and SQLite then assigns the
        // next rowid as the key.
        Long date = entity.date;
        if (date != null) {
            stmt.bindLong(1, date);
        }
        // Primitive fields are always bound, so their NOT NULL columns are never violated; an
        // unset int is stored as 0.
        stmt.bindLong(2, entity.flag);

        Integer bleedType = entity.bleedType;
        if (bleedType != null) {
            stmt.bindLong(3, bleedType);
        }

        String symptoms = entity.symptoms;
        if (symptoms != null) {
            stmt.bindString(4, symptoms);
        }
        stmt.bindLong(5, entity.intercourseType);
        stmt.bindLong(6, entity.intercoursePosition);
        stmt.bindLong(7, entity.intercourseSpecial);
        stmt.bindLong(8, entity.emotion);

        String note = entity.note;
        if (note != null) {
            stmt.bindString(9, note);
        }
        stmt.bindLong(10, entity.updateTime);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DailyRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the key be read from a cursor whose entity columns start after other
        // columns, such as in a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DailyRecord readEntity(Cursor cursor, int offset) {
        DailyRecord entity = new DailyRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DailyRecord entity, int offset) {
        entity.date = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        // NOT NULL columns are read without a null check; only wrapper fields map NULL back to
        // null.
        entity.flag = cursor.getInt(offset + 1);
        entity.bleedType = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        entity.symptoms = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.intercourseType = cursor.getInt(offset + 4);
        entity.intercoursePosition = cursor.getInt(offset + 5);
        entity.intercourseSpecial = cursor.getInt(offset + 6);
        entity.emotion = cursor.getInt(offset + 7);
        entity.note = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.updateTime = cursor.getLong(offset + 9);
    }

    @Override
    protected final Long updateKeyAfterInsert(DailyRecord entity, long rowId) {
        // DATE is SQLite's rowid alias, so rowId equals the date given, or the number SQLite
        // assigned when it was null.
        entity.date = rowId;
        return rowId;
    }

    @Override
    public Long getKey(DailyRecord entity) {
        if (entity != null) {
            return entity.date;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DailyRecord entity) {
        // A record with no date is treated as new, so greenDAO inserts it rather than updating.
        return entity.date != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update() on these entities.
        return true;
    }
}
