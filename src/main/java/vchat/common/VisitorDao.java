/*
 * Maps Visitor objects to the VISITOR table: one row per userId holding an access time and an
 * isRead flag stored as an int. The caller-supplied userId is the primary key, so entities carry
 * their key before insert. The DAO keeps the session it was built with and hands it to each entity
 * it attaches, giving loaded or inserted visitors a link back to the session. Writes bind the
 * three fields in column order, and reads rebuild them from the same columns.
 */
package vchat.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.user.Visitor;

public class VisitorDao extends AbstractDao<Visitor, Long> {

    /**
     * Matches the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "VISITOR";

    /**
     * Properties of entity Visitor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the column order in createTable and the cursor offsets in
         * readEntity; the bind slots are ordinal + 1.
         */
        public final static Property UserId = new Property(0, long.class, "userId", true, "userId");
        public final static Property AccessTime = new Property(1, long.class, "accessTime", false, "accessTime");
        public final static Property IsRead = new Property(2, int.class, "isRead", false, "isRead");
    };


    /**
     * Kept only so attachEntity can pass it to each Visitor; it is the same session given to the
     * base class.
     */
    private DaoSession daoSession;


    public VisitorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // As an INTEGER PRIMARY KEY, userId aliases SQLite's rowid, so storing the same visitor
        // twice with a plain insert breaks the primary-key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"VISITOR\" (" +
                "\"userId\" INTEGER PRIMARY KEY NOT NULL ," + // 0: userId
                "\"accessTime\" INTEGER NOT NULL ," + // 1: accessTime
                "\"isRead\" INTEGER NOT NULL );"); // 2: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VISITOR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void attachEntity(Visitor entity) {
        // The base class's attach bookkeeping runs before the session is set on the entity.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Visitor entity) {
        // Clearing first keeps values bound for a previous entity out of a reused statement; all
        // three slots are then rebound.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getUserId());
        stmt.bindLong(2, entity.getAccessTime());
        stmt.bindLong(3, entity.getIsRead());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Visitor entity) {
        // Identical to the SQLiteStatement overload, for the library's statement wrapper; the two
        // must stay in step.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getUserId());
        stmt.bindLong(2, entity.getAccessTime());
        stmt.bindLong(3, entity.getIsRead());
    }

    @Override
    public Long getKey(Visitor entity) {
        // Boxes the primitive userId; only a null entity gives null.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Visitor entity) {
        // userId is a primitive that is always set, so presence cannot be tested; every call
        // throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override 
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Visitor readEntity(Cursor cursor, int offset) {
        // With offset 0, userId, accessTime and isRead come from columns 0, 1 and 2; a NULL would
        // read as 0.
        Visitor entity = new Visitor(
            cursor.getLong(offset + 0), // userId
            cursor.getLong(offset + 1), // accessTime
            cursor.getInt(offset + 2) // isRead
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Visitor entity, int offset) {
        entity.setUserId(cursor.getLong(offset + 0));
        entity.setAccessTime(cursor.getLong(offset + 1));
        entity.setIsRead(cursor.getInt(offset + 2));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Never null, since the key column is NOT NULL and read as a primitive.
        return cursor.getLong(offset + 0);
    }
    
    @Override
    protected final Long updateKeyAfterInsert(Visitor entity, long rowId) {
        // Because userId aliases rowid, rowId equals the bound userId and the entity's key stays
        // the same.
        entity.setUserId(rowId);
        return rowId;
    }

}
