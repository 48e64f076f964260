/*
 * Maps pay notification rows to PayNotification entities for greenDAO's AbstractDao. The id column
 * is an AUTOINCREMENT rowid, left unbound when the entity's id is null and copied back after
 * insert. The read flag is a nullable Boolean stored as an INTEGER, so it can be true, false or
 * unknown. Bind slots are the Properties ordinal plus one, and cursor columns use the ordinal as
 * their offset.
 */
package vchat.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.pay.PayNotification;

/**
 * DAO for table "PAY_NOTIFICATION"; the id is assigned by SQLite when the entity has none.
 */
public class PayNotificationDao extends AbstractDao<PayNotification, Long> {

    public static final String TABLENAME = "PAY_NOTIFICATION";

    /**
     * Properties of entity PayNotification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Read is a boxed Boolean, which is why its column is the only one without NOT NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "userId");
        public final static Property BuyDiamonds = new Property(2, int.class, "buyDiamonds", false, "buyDiamonds");
        public final static Property CreateTime = new Property(3, long.class, "createTime", false, "createTime");
        public final static Property Read = new Property(4, Boolean.class, "read", false, "read");
    }


    public PayNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PAY_NOTIFICATION\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"userId\" INTEGER NOT NULL ," + // 1: userId
                "\"buyDiamonds\" INTEGER NOT NULL ," + // 2: buyDiamonds
                "\"createTime\" INTEGER NOT NULL ," + // 3: createTime
                "\"read\" INTEGER);"); // 4: read
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAY_NOTIFICATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PayNotification entity) {
        // Clearing first makes every skipped slot NULL instead of a previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getBuyDiamonds());
        stmt.bindLong(4, entity.getCreateTime());
 
        Boolean read = entity.getRead();
        // true is stored as 1 and false as 0; null leaves the column NULL.
        if (read != null) {
            stmt.bindLong(5, read ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PayNotification entity) {
        // Same slot layout as the SQLiteStatement overload; keep both in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getBuyDiamonds());
        stmt.bindLong(4, entity.getCreateTime());
 
        Boolean read = entity.getRead();
        if (read != null) {
            stmt.bindLong(5, read ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PayNotification readEntity(Cursor cursor, int offset) {
        // read comes back as null for NULL, false for 0 and true for any other value, so a stored
        // 2 also reads as true.
        PayNotification entity = new PayNotification(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userId
            cursor.getInt(offset + 2), // buyDiamonds
            cursor.getLong(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // read
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PayNotification entity, int offset) {
        // Refreshes an existing instance using the same column mapping as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setBuyDiamonds(cursor.getInt(offset + 2));
        entity.setCreateTime(cursor.getLong(offset + 3));
        entity.setRead(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(PayNotification entity, long rowId) {
        // id is the rowid alias, so the rowid SQLite returns is exactly the new id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PayNotification entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PayNotification entity) {
        // A null id means the row has not been inserted, so insert will let SQLite choose the id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
