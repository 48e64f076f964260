/*
 * Persists recently used emoji to an EMOJI_HISTORY table keyed by the emoji string itself, with a
 * send time for each entry. Because that text is the primary key, there is one row per emoji.
 * getKey, hasKey, readKey and updateKeyAfterInsert all work from that same string.
 */
package vchat.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.emotion.EmojiDbHistory;

public class EmojiDbHistoryDao extends AbstractDao<EmojiDbHistory, String> {

    public static final String TABLENAME = "EMOJI_HISTORY";

    /**
     * Properties of entity EmojiDbHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key. The entity exposes it as getEmojiKey(), and
         * the send_time column maps to getTime().
         */
        public final static Property Value = new Property(0, String.class, "value", true, "value");
        public final static Property SendTime = new Property(1, long.class, "sendTime", false, "send_time");
    }

    public EmojiDbHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A TEXT primary key declared NOT NULL. Inserting an entity whose key is null fails the
        // constraint. Inserting an emoji already present also fails, unless the caller uses an
        // insert-or-replace path.
        db.execSQL("CREATE TABLE " + constraint + "\"EMOJI_HISTORY\" (" + //
                "\"value\" TEXT PRIMARY KEY NOT NULL ," + // 0: value
                "\"send_time\" INTEGER NOT NULL );"); // 1: sendTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMOJI_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EmojiDbHistory entity) {
        // After clearing, a null key leaves parameter 1 as NULL, which the NOT NULL column then
        // rejects.
        stmt.clearBindings();
 
        String value = entity.getEmojiKey();
        if (value != null) {
            stmt.bindString(1, value);
        }
        stmt.bindLong(2, entity.getTime());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmojiDbHistory entity) {
        stmt.clearBindings();
 
        String value = entity.getEmojiKey();
        if (value != null) {
            stmt.bindString(1, value);
        }
        stmt.bindLong(2, entity.getTime());
    }

    @Override
    public String getKey(EmojiDbHistory entity) {
        // A null entity gives a null key here, whereas hasKey below calls a method on its argument
        // and needs a non-null entity.
        if(entity != null) {
            return entity.getEmojiKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EmojiDbHistory entity) {
        return entity.getEmojiKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public EmojiDbHistory readEntity(Cursor cursor, int offset) {
        EmojiDbHistory entity = new EmojiDbHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // value
            cursor.getLong(offset + 1) // sendTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EmojiDbHistory entity, int offset) {
        entity.setEmojiKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(EmojiDbHistory entity, long rowId) {
        return entity.getEmojiKey();
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from offset + 0, the same column readEntity uses for the emoji string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }
    
}
