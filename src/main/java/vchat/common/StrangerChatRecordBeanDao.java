/*
 * Maps StrangerChatRecordBean objects to the STRANGER_CHAT_RECORD_BEAN table, whose nullable id is
 * an autoincrement integer primary key. Properties gives the three columns' ordinals and names.
 * bindValues writes id, ryId and sentCounts to parameters 1 to 3, and readEntity reads them back
 * from a cursor offset. After an insert, updateKeyAfterInsert puts SQLite's chosen id on the
 * entity, and getKey and hasKey then report it.
 */
package vchat.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.im.chat.StrangerChatRecordBean;

/**
 * DAO for table "STRANGER_CHAT_RECORD_BEAN"; the id is assigned by SQLite when the entity has none.
 */
public class StrangerChatRecordBeanDao extends AbstractDao<StrangerChatRecordBean, Long> {

    public static final String TABLENAME = "STRANGER_CHAT_RECORD_BEAN";

    /**
     * Properties of entity StrangerChatRecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * True marks id as the primary key; its boxed Long type lets an entity exist without an
         * id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property RyId = new Property(1, String.class, "ryId", false, "ryId");
        public final static Property SentCounts = new Property(2, int.class, "sentCounts", false, "sentCounts");
    }


    public StrangerChatRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // When the id parameter is NULL, AUTOINCREMENT makes SQLite choose an id larger than any
        // id the table has used.
        db.execSQL("CREATE TABLE " + constraint + "\"STRANGER_CHAT_RECORD_BEAN\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ryId\" TEXT," + // 1: ryId
                "\"sentCounts\" INTEGER NOT NULL );"); // 2: sentCounts
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STRANGER_CHAT_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StrangerChatRecordBean entity) {
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL after clearBindings, so SQLite assigns the id; a set
        // id is written as it is.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ryId = entity.getRyId();
        if (ryId != null) {
            stmt.bindString(2, ryId);
        }
        // sentCounts is a primitive int and always bound, matching its NOT NULL column.
        stmt.bindLong(3, entity.getSentCounts());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StrangerChatRecordBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ryId = entity.getRyId();
        if (ryId != null) {
            stmt.bindString(2, ryId);
        }
        stmt.bindLong(3, entity.getSentCounts());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Keeps a NULL id column as null instead of letting getLong turn it into 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StrangerChatRecordBean readEntity(Cursor cursor, int offset) {
        // Fields are read from offset + 0 to offset + 2 in Properties order; ryId may come back
        // null.
        StrangerChatRecordBean entity = new StrangerChatRecordBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ryId
            cursor.getInt(offset + 2) // sentCounts
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StrangerChatRecordBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSentCounts(cursor.getInt(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(StrangerChatRecordBean entity, long rowId) {
        // Writes the new row's id back, so an entity inserted with a null id that SQLite stores as
        // row 7 then returns 7 from getId.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StrangerChatRecordBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StrangerChatRecordBean entity) {
        // Returns false while id is null, as for an entity built without one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
