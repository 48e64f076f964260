/*
 * Maps invite rows to InviteFriendBean entities for greenDAO's AbstractDao. The inviting user's id
 * is the primary key and is supplied by the entity rather than generated. The DAO keeps its
 * DaoSession and hands it to every entity it attaches, presumably so the entity can reach other
 * DAOs. Bind slots are the Properties ordinal plus one, and cursor columns use the ordinal as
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

import vchat.common.greendao.invitefriend.InviteFriendBean;

/**
 * DAO for table "INVITE_FRIEND_BEAN": one invite per inviting user, keyed by userId.
 */
public class InviteFriendBeanDao extends AbstractDao<InviteFriendBean, Long> {

    public static final String TABLENAME = "INVITE_FRIEND_BEAN";

    /**
     * Properties of entity InviteFriendBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, long.class, "userId", true, "userId");
        public final static Property InviteStatus = new Property(1, String.class, "inviteStatus", false, "inviteStatus");
        public final static Property InviteTime = new Property(2, long.class, "inviteTime", false, "inviteTime");
        public final static Property IsRead = new Property(3, int.class, "isRead", false, "isRead");
        public final static Property Message = new Property(4, String.class, "message", false, "message");
    }

    /**
     * Kept only so attachEntity can pass it to each entity.
     */
    private DaoSession daoSession;


    public InviteFriendBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"INVITE_FRIEND_BEAN\" (" +
                "\"userId\" INTEGER PRIMARY KEY NOT NULL ," + // 0: userId
                "\"inviteStatus\" TEXT," + // 1: inviteStatus
                "\"inviteTime\" INTEGER NOT NULL ," + // 2: inviteTime
                "\"isRead\" INTEGER NOT NULL ," + // 3: isRead
                "\"message\" TEXT);"); // 4: message
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVITE_FRIEND_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void attachEntity(InviteFriendBean entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InviteFriendBean entity) {
        stmt.clearBindings();
        // userId is a primitive long, so slot 1 is always bound. A second insert with the same
        // userId conflicts with the primary key rather than creating a new row.
        stmt.bindLong(1, entity.getUserId());
 
        String inviteStatus = entity.getInviteStatus();
        if (inviteStatus != null) {
            stmt.bindString(2, inviteStatus);
        }
        stmt.bindLong(3, entity.getInviteTime());
        // isRead is an int column, read back with getInt, so any integer value round-trips
        // unchanged.
        stmt.bindLong(4, entity.getIsRead());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InviteFriendBean entity) {
        // Same slot layout as the SQLiteStatement overload; keep both in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());
 
        String inviteStatus = entity.getInviteStatus();
        if (inviteStatus != null) {
            stmt.bindString(2, inviteStatus);
        }
        stmt.bindLong(3, entity.getInviteTime());
        stmt.bindLong(4, entity.getIsRead());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check, because the key column is NOT NULL and the entity's key is a primitive.
        return cursor.getLong(offset + 0);
    }

    @Override
    public InviteFriendBean readEntity(Cursor cursor, int offset) {
        InviteFriendBean entity = new InviteFriendBean(
            cursor.getLong(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // inviteStatus
            cursor.getLong(offset + 2), // inviteTime
            cursor.getInt(offset + 3), // isRead
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // message
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InviteFriendBean entity, int offset) {
        entity.setUserId(cursor.getLong(offset + 0));
        entity.setInviteStatus(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInviteTime(cursor.getLong(offset + 2));
        entity.setIsRead(cursor.getInt(offset + 3));
        entity.setMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(InviteFriendBean entity, long rowId) {
        // For an INTEGER PRIMARY KEY the rowid is the userId that was bound, so this sets the
        // value the entity already had.
        entity.setUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InviteFriendBean entity) {
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InviteFriendBean entity) {
        // Always throws, since with a primitive key every entity has one. Code that saves these
        // entities must not depend on calling hasKey.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
