/*
 * Maps UserSayHi objects to rows of the USER_SAY_HI table using greenDAO. It creates and drops the
 * table, copies entity fields into statement slots for writes, and rebuilds entities from cursor
 * rows for reads. The id is a nullable, auto-incremented key: a new entity with no id gets one
 * from SQLite on insert, and updateKeyAfterInsert writes that id back onto the entity. Nothing
 * makes a (userId, hiUserId) pair unique, so the same pair can be stored more than once.
 */
package vchat.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.user.UserSayHi;

public class UserSayHiDao extends AbstractDao<UserSayHi, Long> {

    /**
     * Matches the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_SAY_HI";

    /**
     * Properties of entity UserSayHi.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position: it must match the column order in createTable and
         * the cursor offsets in readEntity, and the bind slot is always ordinal + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "userId");
        public final static Property HiUserId = new Property(2, long.class, "hiUserId", false, "hiUserId");
    }


    public UserSayHiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_SAY_HI\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"userId\" INTEGER NOT NULL ," + // 1: userId
                "\"hiUserId\" INTEGER NOT NULL );"); // 2: hiUserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_SAY_HI\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserSayHi entity) {
        // Statements can be reused across entities, so slots are cleared first: otherwise a null
        // id would keep the previous entity's bound id instead of going in as NULL.
        stmt.clearBindings();
 
        // A null id leaves slot 1 unbound, so SQLite inserts NULL and assigns the next
        // autoincrement value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getHiUserId());
    }

    /**
     * Same binding as the SQLiteStatement overload, for the library's statement wrapper; the two
     * must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserSayHi entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getHiUserId());
    }

    /**
     * Gives null for a null entity and for an entity that has not been inserted yet.
     */
    @Override
    public Long getKey(UserSayHi entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * False means the entity has no database row yet, since ids come only from inserts or from
     * rows read back.
     */
    @Override
    public boolean hasKey(UserSayHi entity) {
        return entity.getId() != null;
    }

    @Override 
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * The offset lets the three columns start anywhere in a wider row: with offset 3, id is read
     * from column 3, userId from 4, hiUserId from 5.
     */
    @Override
    public UserSayHi readEntity(Cursor cursor, int offset) {
        UserSayHi entity = new UserSayHi(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userId
            cursor.getLong(offset + 2) // hiUserId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserSayHi entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setHiUserId(cursor.getLong(offset + 2));
     }
    
    /**
     * Applies the same NULL-to-null rule as readEntity, so a key read here matches the entity's
     * id.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /**
     * rowId is the value SQLite assigned to the autoincrement id, stored so that later updates and
     * deletes find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(UserSayHi entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
}
