/*
 * Maps DayCount objects to a DAY_COUNT table of three columns with no primary key. A unique index
 * allows at most one row per distinct day-and-model pair. Writes go through bindValues and reads
 * through the two readEntity forms, and both use the same column order 0, 1, 2.
 */
package vchat.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.count.DayCount;

public class DayCountDao extends AbstractDao<DayCount, Void> {

    public static final String TABLENAME = "DAY_COUNT";

    /**
     * Properties of entity DayCount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column names differ from the entity accessors: the day column holds getTimestamp(), and
         * the model column holds getDay().
         */
        public final static Property Day = new Property(0, long.class, "day", false, "day");
        public final static Property Model = new Property(1, String.class, "model", false, "model");
        public final static Property Count = new Property(2, int.class, "count", false, "count");
    }

    public DayCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is a primary key, so SQLite still gives each row a hidden rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"DAY_COUNT\" (" + //
                "\"day\" INTEGER NOT NULL ," + // 0: day
                "\"model\" TEXT," + // 1: model
                "\"count\" INTEGER NOT NULL );"); // 2: count
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DAY_COUNT_day_model ON \"DAY_COUNT\"" +
                " (\"day\" ASC,\"model\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAY_COUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DayCount entity) {
        // Clearing first means a null getDay() leaves parameter 2 as NULL rather than the previous
        // entity's value.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getTimestamp());
 
        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(2, day);
        }
        // Statement parameters are 1-based while cursor offsets below are 0-based, so parameter 3
        // matches offset + 2.
        stmt.bindLong(3, entity.getCount());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DayCount entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getTimestamp());
 
        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(2, day);
        }
        stmt.bindLong(3, entity.getCount());
    }
    
    @Override
    public Void getKey(DayCount entity) {
        // No key exists, so the key accessors return null or false and key-based lookups have
        // nothing to use.
        return null;
    }

    @Override
    public boolean hasKey(DayCount entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public DayCount readEntity(Cursor cursor, int offset) {
        DayCount entity = new DayCount( //
            cursor.getLong(offset + 0), // day
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // model
            cursor.getInt(offset + 2) // count
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DayCount entity, int offset) {
        entity.setTimestamp(cursor.getLong(offset + 0));
        entity.setDay(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCount(cursor.getInt(offset + 2));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(DayCount entity, long rowId) {
        return null;
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }
    
}
