/*
 * Maps PeriodEntity objects to rows of one table through greenDAO's AbstractDao hooks. bindValues
 * writes an entity into a statement by property ordinal + 1, readEntity fills one from a cursor by
 * offset + ordinal, and updateKeyAfterInsert stores the key SQLite assigned. Every field is a
 * nullable wrapper, so each column can be NULL and is checked on both write and read.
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

import com.jalravia.periodcalendar.db.entity.PeriodEntity;

/**
 * DAO for table "PERIOD_ENTITY".
 */
public class PeriodEntityDao extends AbstractDao<PeriodEntity, Long> {

    public static final String TABLENAME = "PERIOD_ENTITY";

    /**
     * Properties of entity PeriodEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named _id, unlike the other columns, which use upper-case names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StartTime = new Property(1, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(2, Long.class, "endTime", false, "END_TIME");
        public final static Property Note = new Property(3, String.class, "note", false, "NOTE");
        public final static Property UpdateTime = new Property(4, Long.class, "updateTime", false, "UPDATE_TIME");
    }

    public PeriodEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are not reused after a row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"PERIOD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"START_TIME\" INTEGER," + // 1: startTime
                "\"END_TIME\" INTEGER," + // 2: endTime
                "\"NOTE\" TEXT," + // 3: note
                "\"UPDATE_TIME\" INTEGER);"); // 4: updateTime
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PeriodEntity entity) {
        // Clearing first makes every null field bind as NULL rather than a value left from the
        // statement's previous use.
        stmt.clearBindings();

        Long id = entity.id;
        // With no id bound, SQLite assigns one on insert; updateKeyAfterInsert then writes it into
        // the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long startTime = entity.startTime;
        if (startTime != null) {
            stmt.bindLong(2, startTime);
        }

        Long endTime = entity.endTime;
        if (endTime != null) {
            stmt.bindLong(3, endTime);
        }

        String note = entity.note;
        if (note != null) {
            stmt.bindString(4, note);
        }

        Long updateTime = entity.updateTime;
        if (updateTime != null) {
            stmt.bindLong(5, updateTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PeriodEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PeriodEntity readEntity(Cursor cursor, int offset) {
        PeriodEntity entity = new PeriodEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PeriodEntity entity, int offset) {
        // Each column is checked with isNull because every field is an object; a NULL column gives
        // null rather than 0.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.startTime = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.endTime = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        entity.note = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.updateTime = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
    }

    @Override
    protected final Long updateKeyAfterInsert(PeriodEntity entity, long rowId) {
        // After an insert the entity carries its new id, so a later update or delete finds the
        // same row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(PeriodEntity entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PeriodEntity entity) {
        // An entity with no id is treated as new and inserted rather than updated.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
