/*
 * Maps StickerDbFavorite objects to rows of the keyless STICKER_FAVORITE table for greenDAO's
 * AbstractDao. Properties gives each field its column ordinal and SQL name for query building, and
 * createTable and dropTable manage the schema. The two bindValues overloads copy an entity's eight
 * fields into statement parameters 1 to 8. Both readEntity forms copy a cursor row back, starting
 * at a given column offset. The key methods report that an entity has no key, so rows are told
 * apart only by their column values.
 */
package vchat.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.emotion.StickerDbFavorite;

/**
 * DAO for table "STICKER_FAVORITE". The table has no primary key (key type Void).
 */
public class StickerDbFavoriteDao extends AbstractDao<StickerDbFavorite, Void> {

    /**
     * Must match the quoted table name in createTable and dropTable; renaming one without the
     * others points the DAO at a table that was never created.
     */
    public static final String TABLENAME = "STICKER_FAVORITE";

    /**
     * Properties of entity StickerDbFavorite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal, which equals its cursor offset in readEntity
         * and is one less than its bind index. False marks a non-key column, and the last argument
         * is the SQL column name.
         */
        public final static Property StickerId = new Property(0, int.class, "stickerId", false, "stickerId");
        public final static Property GroupName = new Property(1, String.class, "groupName", false, "groupName");
        public final static Property SortOrder = new Property(2, int.class, "sortOrder", false, "sortOrder");
        public final static Property Type = new Property(3, int.class, "type", false, "type");
        public final static Property Status = new Property(4, int.class, "status", false, "status");
        public final static Property ThumbPath = new Property(5, String.class, "thumbPath", false, "thumbPath");
        public final static Property LocalPath = new Property(6, String.class, "localPath", false, "localPath");
        public final static Property Time = new Property(7, long.class, "time", false, "time");
    }


    public StickerDbFavoriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table; with false, SQLite raises an error if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backing int and long fields are NOT NULL, while the three TEXT columns accept
        // NULL because their String fields may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER_FAVORITE\" (" +
                "\"stickerId\" INTEGER NOT NULL ," + // 0: stickerId
                "\"groupName\" TEXT," + // 1: groupName
                "\"sortOrder\" INTEGER NOT NULL ," + // 2: sortOrder
                "\"type\" INTEGER NOT NULL ," + // 3: type
                "\"status\" INTEGER NOT NULL ," + // 4: status
                "\"thumbPath\" TEXT," + // 5: thumbPath
                "\"localPath\" TEXT," + // 6: localPath
                "\"time\" INTEGER NOT NULL );"); // 7: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For ifExists true this builds DROP TABLE IF EXISTS "STICKER_FAVORITE", which succeeds
        // even when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER_FAVORITE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StickerDbFavorite entity) {
        // One statement is reused for many entities, and a null string skips its bind call, so
        // clearing first leaves that parameter NULL instead of the previous entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getStickerId());
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
        stmt.bindLong(3, entity.getSortOrder());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getStatus());
 
        String thumbPath = entity.getThumbPath();
        if (thumbPath != null) {
            stmt.bindString(6, thumbPath);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }
        stmt.bindLong(8, entity.getTime());
    }

    /**
     * Same bindings as the SQLiteStatement overload, made through greenDAO's database wrapper; the
     * two must keep the same index order.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, StickerDbFavorite entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getStickerId());
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
        stmt.bindLong(3, entity.getSortOrder());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getStatus());
 
        String thumbPath = entity.getThumbPath();
        if (thumbPath != null) {
            stmt.bindString(6, thumbPath);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }
        stmt.bindLong(8, entity.getTime());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public StickerDbFavorite readEntity(Cursor cursor, int offset) {
        // Column i of the entity sits at offset + i, so with offset 3 stickerId is read from
        // cursor column 3 and time from column 10. Only the TEXT columns are null-checked, since
        // the others are NOT NULL.
        StickerDbFavorite entity = new StickerDbFavorite(
            cursor.getInt(offset + 0), // stickerId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupName
            cursor.getInt(offset + 2), // sortOrder
            cursor.getInt(offset + 3), // type
            cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // thumbPath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // localPath
            cursor.getLong(offset + 7) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StickerDbFavorite entity, int offset) {
        // Refreshes an existing object in place, reading the same offsets as the constructor form
        // above.
        entity.setStickerId(cursor.getInt(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSortOrder(cursor.getInt(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setThumbPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTime(cursor.getLong(offset + 7));
     }

    /**
     * There is no key column, so the SQLite rowId of the insert is not stored on the entity.
     */
    @Override
    protected final Void updateKeyAfterInsert(StickerDbFavorite entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(StickerDbFavorite entity) {
        return null;
    }

    @Override
    public boolean hasKey(StickerDbFavorite entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
