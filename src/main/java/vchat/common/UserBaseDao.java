/*
 * Maps UserBase objects to the USER_BASE table, keyed by the primitive long userId, which the
 * schema declares as INTEGER PRIMARY KEY. Properties gives each of the twelve columns its ordinal
 * and SQL name for queries. bindValues writes fields to parameters 1 to 12, binding the six
 * strings only when non-null. readEntity reads them back from a cursor offset, either into a new
 * object or into an existing one. The key methods work directly on userId: it is always bound,
 * read without a null check and written back after insert.
 */
package vchat.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.user.UserBase;

/**
 * DAO for table "USER_BASE": one row per user, keyed by userId. MySQLiteOpenHelper migrates it
 * through createTable/dropTable when the schema grows.
 */
public class UserBaseDao extends AbstractDao<UserBase, Long> {

    /**
     * Must match the table name written into the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "USER_BASE";

    /**
     * Properties of entity UserBase.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * True marks userId as the primary key; as a primitive long it can never be null, and an
         * unset one is 0.
         */
        public final static Property UserId = new Property(0, long.class, "userId", true, "userId");
        public final static Property GlobalId = new Property(1, String.class, "globalId", false, "globalId");
        public final static Property RyId = new Property(2, String.class, "ryId", false, "ryId");
        public final static Property Level = new Property(3, int.class, "level", false, "level");
        public final static Property Relation = new Property(4, int.class, "relation", false, "relation");
        public final static Property Nickname = new Property(5, String.class, "nickname", false, "nickname");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "avatar");
        public final static Property Sex = new Property(7, int.class, "sex", false, "sex");
        public final static Property Remark = new Property(8, String.class, "remark", false, "remark");
        public final static Property Remarked = new Property(9, String.class, "remarked", false, "remarked");
        public final static Property Vip = new Property(10, int.class, "vip", false, "vip");
        /**
         * updateTime is a long read with getLong, so its INTEGER column can hold full 64-bit
         * values.
         */
        public final static Property UpdateTime = new Property(11, long.class, "updateTime", false, "updateTime");
    }


    public UserBaseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // "IF NOT EXISTS " lets this run against a database that already has the table; without it
        // SQLite raises an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column in SQLite is the table's rowid, so userId doubles as the
        // row's rowid. The six TEXT columns are the only nullable ones.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_BASE\" (" +
                "\"userId\" INTEGER PRIMARY KEY NOT NULL ," + // 0: userId
                "\"globalId\" TEXT," + // 1: globalId
                "\"ryId\" TEXT," + // 2: ryId
                "\"level\" INTEGER NOT NULL ," + // 3: level
                "\"relation\" INTEGER NOT NULL ," + // 4: relation
                "\"nickname\" TEXT," + // 5: nickname
                "\"avatar\" TEXT," + // 6: avatar
                "\"sex\" INTEGER NOT NULL ," + // 7: sex
                "\"remark\" TEXT," + // 8: remark
                "\"remarked\" TEXT," + // 9: remarked
                "\"vip\" INTEGER NOT NULL ," + // 10: vip
                "\"updateTime\" INTEGER NOT NULL );"); // 11: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_BASE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserBase entity) {
        // Clearing matters because globalId, ryId, nickname, avatar, remark and remarked skip
        // their bind calls when null; those parameters must be NULL, not values from the previous
        // user.
        stmt.clearBindings();
        // userId is bound even when it is 0, so inserting an object whose userId was never set
        // stores it under id 0.
        stmt.bindLong(1, entity.getUserId());
 
        String globalId = entity.getGlobalId();
        if (globalId != null) {
            stmt.bindString(2, globalId);
        }
 
        String ryId = entity.getRyId();
        if (ryId != null) {
            stmt.bindString(3, ryId);
        }
        stmt.bindLong(4, entity.getLevel());
        stmt.bindLong(5, entity.getRelation());
 
        // A null nickname leaves parameter 6 NULL, and readEntity turns that NULL back into a null
        // string.
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(6, nickname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
        stmt.bindLong(8, entity.getSex());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
 
        String remarked = entity.getRemarked();
        if (remarked != null) {
            stmt.bindString(10, remarked);
        }
        stmt.bindLong(11, entity.getVip());
        stmt.bindLong(12, entity.getUpdateTime());
    }

    /**
     * Same index layout as the SQLiteStatement overload, used through greenDAO's Database wrapper;
     * both must change together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserBase entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());
 
        String globalId = entity.getGlobalId();
        if (globalId != null) {
            stmt.bindString(2, globalId);
        }
 
        String ryId = entity.getRyId();
        if (ryId != null) {
            stmt.bindString(3, ryId);
        }
        stmt.bindLong(4, entity.getLevel());
        stmt.bindLong(5, entity.getRelation());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(6, nickname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
        stmt.bindLong(8, entity.getSex());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
 
        String remarked = entity.getRemarked();
        if (remarked != null) {
            stmt.bindString(10, remarked);
        }
        stmt.bindLong(11, entity.getVip());
        stmt.bindLong(12, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed because the key column is NOT NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public UserBase readEntity(Cursor cursor, int offset) {
        // Field of ordinal i comes from cursor column offset + i, so with offset 0, vip is column
        // 10 and updateTime column 11.
        UserBase entity = new UserBase(
            cursor.getLong(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // globalId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ryId
            cursor.getInt(offset + 3), // level
            cursor.getInt(offset + 4), // relation
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.getInt(offset + 7), // sex
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // remark
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // remarked
            cursor.getInt(offset + 10), // vip
            cursor.getLong(offset + 11) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserBase entity, int offset) {
        // Refills an existing object field by field from the same offsets as the constructor form,
        // including its key.
        entity.setUserId(cursor.getLong(offset + 0));
        entity.setGlobalId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRyId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLevel(cursor.getInt(offset + 3));
        entity.setRelation(cursor.getInt(offset + 4));
        entity.setNickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSex(cursor.getInt(offset + 7));
        entity.setRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRemarked(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVip(cursor.getInt(offset + 10));
        entity.setUpdateTime(cursor.getLong(offset + 11));
     }

    @Override
    protected final Long updateKeyAfterInsert(UserBase entity, long rowId) {
        // Because userId is the rowid, the rowId SQLite returns equals the userId that was bound;
        // inserting userId 42 gives back rowId 42.
        entity.setUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserBase entity) {
        // Boxes the primitive userId; only a null entity gives a null key.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserBase entity) {
        // The key is a primitive that is always present, so asking whether it is set is rejected
        // with UnsupportedOperationException rather than answered.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update rows of this table in place, located by userId.
        return true;
    }

}
