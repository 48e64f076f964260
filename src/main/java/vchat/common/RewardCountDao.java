/*
 * Maps reward counters to RewardCount entities for greenDAO's AbstractDao, using a text key. The
 * entity's type field is stored in the model column and is the primary key, so the key is never
 * the SQLite rowid. Bind slots are the Properties ordinal plus one, and cursor columns use the
 * ordinal as their offset.
 */
package vchat.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.reward.RewardCount;

/**
 * DAO for table "REWARD_COUNT": one count per model (the entity's type), which is the key, so
 * saving a count again replaces it.
 */
public class RewardCountDao extends AbstractDao<RewardCount, String> {

    public static final String TABLENAME = "REWARD_COUNT";

    /**
     * Properties of entity RewardCount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Java field is type and the column is model; queries on this Property use the model
         * column.
         */
        public final static Property Model = new Property(0, String.class, "type", true, "model");
        public final static Property Count = new Property(1, int.class, "count", false, "count");
    }


    public RewardCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key is TEXT NOT NULL, so an entity whose type is null cannot be inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"REWARD_COUNT\" (" +
                "\"model\" TEXT PRIMARY KEY NOT NULL ," + // 0: type
                "\"count\" INTEGER NOT NULL );"); // 1: count
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REWARD_COUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RewardCount entity) {
        stmt.clearBindings();
 
        // A null type leaves slot 1 unbound, that is NULL, which the NOT NULL key column rejects.
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(1, type);
        }
        stmt.bindLong(2, entity.getCount());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RewardCount entity) {
        // Same slot layout as the SQLiteStatement overload; keep both in step.
        stmt.clearBindings();
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(1, type);
        }
        stmt.bindLong(2, entity.getCount());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public RewardCount readEntity(Cursor cursor, int offset) {
        RewardCount entity = new RewardCount(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // type
            cursor.getInt(offset + 1) // count
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RewardCount entity, int offset) {
        entity.setType(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // count is NOT NULL and read as an int without a null check.
        entity.setCount(cursor.getInt(offset + 1));
     }

    @Override
    protected final String updateKeyAfterInsert(RewardCount entity, long rowId) {
        // The rowid is ignored because the key is the text type, which the entity already holds.
        return entity.getType();
    }

    @Override
    public String getKey(RewardCount entity) {
        if(entity != null) {
            return entity.getType();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RewardCount entity) {
        // An entity counts as keyed exactly when its type is non-null.
        return entity.getType() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
