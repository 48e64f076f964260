/*
 * greenDAO access object that maps CallHistory entities to the CALL_HISTORY table. The table has
 * seven columns, with userId as the integer primary key and a unique index on ryId. createTable
 * and dropTable manage the schema. bindValues writes an entity into statement slots 1 to 7 in
 * column order, and readEntity reads the same columns back starting at a cursor offset. Entities
 * it handles are given this DAO's DaoSession through attachEntity.
 */
package vchat.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.call.CallHistory;

/** 
 * DAO for table "CALL_HISTORY".
*/
public class CallHistoryDao extends AbstractDao<CallHistory, Long> {

    public static final String TABLENAME = "CALL_HISTORY";

    /**
     * Properties of entity CallHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is its column position. bindValues uses ordinal + 1 and
         * readEntity uses offset + ordinal; for example UserId, ordinal 2, is bound at slot 3 and
         * read at offset + 2. Reordering one place requires changing all three.
         */
        public final static Property Count = new Property(0, long.class, "count", false, "count");
        public final static Property RyId = new Property(1, String.class, "ryId", false, "ryId");
        /**
         * The only Property marked as the primary key.
         */
        public final static Property UserId = new Property(2, long.class, "userId", true, "userId");
        public final static Property UpdateTime = new Property(3, long.class, "updateTime", false, "updateTime");
        public final static Property Call_duration = new Property(4, long.class, "call_duration", false, "call_duration");
        public final static Property Type = new Property(5, int.class, "type", false, "type");
        public final static Property CallType = new Property(6, int.class, "callType", false, "callType");
    }

    private DaoSession daoSession;


    public CallHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index statements get "IF NOT EXISTS ", so
        // calling createTable again on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_HISTORY\" (" +
                "\"count\" INTEGER NOT NULL ," + // 0: count
                "\"ryId\" TEXT," + // 1: ryId
                "\"userId\" INTEGER PRIMARY KEY NOT NULL ," + // 2: userId
                "\"updateTime\" INTEGER NOT NULL ," + // 3: updateTime
                "\"call_duration\" INTEGER NOT NULL ," + // 4: call_duration
                "\"type\" INTEGER NOT NULL ," + // 5: type
                "\"callType\" INTEGER NOT NULL );"); // 6: callType
        // Two rows cannot share the same non-null ryId. SQLite lets several rows have a NULL ryId
        // under a unique index.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CALL_HISTORY_ryId ON \"CALL_HISTORY\"" +
                " (\"ryId\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void attachEntity(CallHistory entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session whenever greenDAO attaches it.
        entity.attachSession(daoSession);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CallHistory entity) {
        // Clearing comes first because a null ryId skips bindString. Without clearing, slot 2
        // would keep the previous entity's ryId; with clearing, it binds as NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCount());
 
        String ryId = entity.getRyId();
        if (ryId != null) {
            stmt.bindString(2, ryId);
        }
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getUpdateTime());
        stmt.bindLong(5, entity.getCallDuration());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getCallType());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CallHistory entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCount());
 
        String ryId = entity.getRyId();
        if (ryId != null) {
            stmt.bindString(2, ryId);
        }
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getUpdateTime());
        stmt.bindLong(5, entity.getCallDuration());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getCallType());
    }

    @Override
    public Long getKey(CallHistory entity) {
        if(entity != null) {
            // The key is the userId column.
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CallHistory entity) {
        // With a primitive long key there is no "no key" state to test, so this throws instead of
        // returning.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override     
    public CallHistory readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. Only ryId, the one nullable column, is checked with
        // isNull before reading.
        CallHistory entity = new CallHistory(
            cursor.getLong(offset + 0), // count
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ryId
            cursor.getLong(offset + 2), // userId
            cursor.getLong(offset + 3), // updateTime
            cursor.getLong(offset + 4), // call_duration
            cursor.getInt(offset + 5), // type
            cursor.getInt(offset + 6) // callType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CallHistory entity, int offset) {
        entity.setCount(cursor.getLong(offset + 0));
        entity.setRyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setUpdateTime(cursor.getLong(offset + 3));
        entity.setCallDuration(cursor.getLong(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setCallType(cursor.getInt(offset + 6));
     }
    
    /**
     * The key sits at offset + 2, the userId column, not at the first column.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 2);
    }    
    
    @Override
    protected final Long updateKeyAfterInsert(CallHistory entity, long rowId) {
        // userId is an INTEGER PRIMARY KEY, so SQLite's row id equals it. For example, inserting
        // userId 42 returns rowId 42, which is written back unchanged.
        entity.setUserId(rowId);
        return rowId;
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
