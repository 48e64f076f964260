/*
 * Maps UserSource objects to the USER_SOURCE table, which holds one integer source value per user.
 * Unlike an autoincrement id, the key here is the caller-supplied userId, stored as a primitive
 * long, so every entity already has a key before insert. Writes bind userId and source in column
 * order, and reads rebuild the entity from the same two columns. Because userId is the primary
 * key, a plain insert of a userId that is already stored breaks the primary-key constraint.
 */
package vchat.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.user.UserSource;

public class UserSourceDao extends AbstractDao<UserSource, Long> {

    /**
     * Matches the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_SOURCE";

    /**
     * Properties of entity UserSource.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * userId is both the entity's field and the table key; ordinals 0 and 1 must match the
         * column order in createTable and the cursor offsets in readEntity.
         */
        public final static Property UserId = new Property(0, long.class, "userId", true, "userId");
        public final static Property Source = new Property(1, int.class, "source", false, "source");
    }


    public UserSourceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column aliases SQLite's rowid, so the userId stored here is also
        // the row's rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_SOURCE\" (" +
                "\"userId\" INTEGER PRIMARY KEY NOT NULL ," + // 0: userId
                "\"source\" INTEGER NOT NULL );"); // 1: source
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_SOURCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserSource entity) {
        // Clearing first keeps values bound for a previous entity out of a reused statement; both
        // slots are then always rebound.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getUserId());
        stmt.bindLong(2, entity.getSource());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserSource entity) {
        // Identical to the SQLiteStatement overload, for the library's statement wrapper.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getUserId());
        stmt.bindLong(2, entity.getSource());
    }

    @Override
    public Long getKey(UserSource entity) {
        // Boxes the primitive userId; only a null entity gives null.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserSource entity) {
        // The key is a primitive that is always present, so whether an entity has a key cannot be
        // decided; every call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override 
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public UserSource readEntity(Cursor cursor, int offset) {
        // With offset 0, userId comes from column 0 and source from column 1; a NULL in either
        // would read as 0.
        UserSource entity = new UserSource(
            cursor.getLong(offset + 0), // userId
            cursor.getInt(offset + 1) // source
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserSource entity, int offset) {
        entity.setUserId(cursor.getLong(offset + 0));
        entity.setSource(cursor.getInt(offset + 1));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Never null, because the column is NOT NULL and read as a primitive.
        return cursor.getLong(offset + 0);
    }
    
    @Override
    protected final Long updateKeyAfterInsert(UserSource entity, long rowId) {
        // Since userId aliases rowid, rowId equals the userId that was bound, so this leaves the
        // key unchanged.
        entity.setUserId(rowId);
        return rowId;
    }
}
