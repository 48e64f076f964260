/*
 * Maps group chat member rows to GroupChatMemberDB2 entities for greenDAO's AbstractDao, which
 * calls these overrides when it saves and loads. createTable builds the table and a unique index
 * on the group and user pair. Each column's position is shared three ways: the Properties ordinal,
 * the bind slot (ordinal plus one) and the cursor offset (ordinal). memberId may be null before
 * insert; SQLite then assigns it, and updateKeyAfterInsert writes it back onto the entity. The two
 * bindValues overloads must be kept identical.
 */
package vchat.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.groupchat.GroupChatMemberDB2;

/**
 * DAO for table "GROUP_CHAT_MEMBER_DB2". A member is one row per group and user (unique index),
 * so saving a member again replaces its row.
 */
public class GroupChatMemberDB2Dao extends AbstractDao<GroupChatMemberDB2, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "GROUP_CHAT_MEMBER_DB2";

    /**
     * Properties of entity GroupChatMemberDB2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal of each Property is its column index in readEntity and one less than its
         * bind slot. JoinTime is the only property whose column name differs: join_time.
         */
        public final static Property MemberId = new Property(0, Long.class, "memberId", true, "memberId");
        public final static Property GroupId = new Property(1, long.class, "groupId", false, "groupId");
        public final static Property UserId = new Property(2, long.class, "userId", false, "userId");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "nickname");
        public final static Property JoinTime = new Property(4, long.class, "joinTime", false, "join_time");
        public final static Property Extra1 = new Property(5, String.class, "extra1", false, "extra1");
        public final static Property Extra2 = new Property(6, String.class, "extra2", false, "extra2");
        public final static Property Extra3 = new Property(7, String.class, "extra3", false, "extra3");
        public final static Property Extra4 = new Property(8, String.class, "extra4", false, "extra4");
        public final static Property Extra5 = new Property(9, String.class, "extra5", false, "extra5");
        public final static Property Extra6 = new Property(10, String.class, "extra6", false, "extra6");
        public final static Property Extra7 = new Property(11, String.class, "extra7", false, "extra7");
        public final static Property Extra8 = new Property(12, String.class, "extra8", false, "extra8");
        public final static Property Extra9 = new Property(13, String.class, "extra9", false, "extra9");
        public final static Property Extra10 = new Property(14, String.class, "extra10", false, "extra10");
    }


    public GroupChatMemberDB2Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is used for the table and for its index, so with ifNotExists true both
        // statements can run against a database that already has them.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the positions that bindValues and readEntity use. Reordering or
        // inserting a column means renumbering all three places.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_CHAT_MEMBER_DB2\" (" +
                "\"memberId\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: memberId
                "\"groupId\" INTEGER NOT NULL ," + // 1: groupId
                "\"userId\" INTEGER NOT NULL ," + // 2: userId
                "\"nickname\" TEXT," + // 3: nickname
                "\"join_time\" INTEGER NOT NULL ," + // 4: joinTime
                "\"extra1\" TEXT," + // 5: extra1
                "\"extra2\" TEXT," + // 6: extra2
                "\"extra3\" TEXT," + // 7: extra3
                "\"extra4\" TEXT," + // 8: extra4
                "\"extra5\" TEXT," + // 9: extra5
                "\"extra6\" TEXT," + // 10: extra6
                "\"extra7\" TEXT," + // 11: extra7
                "\"extra8\" TEXT," + // 12: extra8
                "\"extra9\" TEXT," + // 13: extra9
                "\"extra10\" TEXT);"); // 14: extra10
        // SQLite rejects a second row with the same groupId and userId unless the insert resolves
        // the conflict by replacing. The index also serves lookups that filter by group and then
        // by user.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GROUP_CHAT_MEMBER_DB2_groupId_userId ON \"GROUP_CHAT_MEMBER_DB2\"" +
                " (\"groupId\" ASC,\"userId\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes the index created above, so no separate DROP INDEX is
        // needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_CHAT_MEMBER_DB2\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupChatMemberDB2 entity) {
        // Clearing first matters because null fields are skipped rather than bound. On a reused
        // statement a skipped slot would otherwise keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long memberId = entity.getMemberId();
        // A null memberId leaves slot 1 NULL, which makes the AUTOINCREMENT column pick the next
        // id on insert.
        if (memberId != null) {
            stmt.bindLong(1, memberId);
        }
        stmt.bindLong(2, entity.getGroupId());
        stmt.bindLong(3, entity.getUserId());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
        // groupId, userId and joinTime are primitives, so they are always bound and satisfy their
        // NOT NULL columns.
        stmt.bindLong(5, entity.getJoinTime());
 
        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(6, extra1);
        }
 
        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(7, extra2);
        }
 
        String extra3 = entity.getExtra3();
        if (extra3 != null) {
            stmt.bindString(8, extra3);
        }
 
        String extra4 = entity.getExtra4();
        if (extra4 != null) {
            stmt.bindString(9, extra4);
        }
 
        String extra5 = entity.getExtra5();
        if (extra5 != null) {
            stmt.bindString(10, extra5);
        }
 
        String extra6 = entity.getExtra6();
        if (extra6 != null) {
            stmt.bindString(11, extra6);
        }
 
        String extra7 = entity.getExtra7();
        if (extra7 != null) {
            stmt.bindString(12, extra7);
        }
 
        String extra8 = entity.getExtra8();
        if (extra8 != null) {
            stmt.bindString(13, extra8);
        }
 
        String extra9 = entity.getExtra9();
        if (extra9 != null) {
            stmt.bindString(14, extra9);
        }
 
        String extra10 = entity.getExtra10();
        if (extra10 != null) {
            stmt.bindString(15, extra10);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupChatMemberDB2 entity) {
        // Same slot layout as the SQLiteStatement overload above; a change to one must be made to
        // the other.
        stmt.clearBindings();
 
        Long memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindLong(1, memberId);
        }
        stmt.bindLong(2, entity.getGroupId());
        stmt.bindLong(3, entity.getUserId());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
        stmt.bindLong(5, entity.getJoinTime());
 
        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(6, extra1);
        }
 
        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(7, extra2);
        }
 
        String extra3 = entity.getExtra3();
        if (extra3 != null) {
            stmt.bindString(8, extra3);
        }
 
        String extra4 = entity.getExtra4();
        if (extra4 != null) {
            stmt.bindString(9, extra4);
        }
 
        String extra5 = entity.getExtra5();
        if (extra5 != null) {
            stmt.bindString(10, extra5);
        }
 
        String extra6 = entity.getExtra6();
        if (extra6 != null) {
            stmt.bindString(11, extra6);
        }
 
        String extra7 = entity.getExtra7();
        if (extra7 != null) {
            stmt.bindString(12, extra7);
        }
 
        String extra8 = entity.getExtra8();
        if (extra8 != null) {
            stmt.bindString(13, extra8);
        }
 
        String extra9 = entity.getExtra9();
        if (extra9 != null) {
            stmt.bindString(14, extra9);
        }
 
        String extra10 = entity.getExtra10();
        if (extra10 != null) {
            stmt.bindString(15, extra10);
        }
    }

    /**
     * offset is the cursor column where this entity's columns begin, so the key is always the
     * first of them.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupChatMemberDB2 readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first. The NOT NULL columns are read directly,
        // so a NULL there would come back as 0.
        GroupChatMemberDB2 entity = new GroupChatMemberDB2(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // memberId
            cursor.getLong(offset + 1), // groupId
            cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.getLong(offset + 4), // joinTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // extra1
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // extra2
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // extra3
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // extra4
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // extra5
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // extra6
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // extra7
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // extra8
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // extra9
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // extra10
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupChatMemberDB2 entity, int offset) {
        // Overwrites every field of an existing instance from the same column layout, the key
        // included.
        entity.setMemberId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJoinTime(cursor.getLong(offset + 4));
        entity.setExtra1(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtra2(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtra3(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExtra4(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtra5(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExtra6(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExtra7(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExtra8(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExtra9(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setExtra10(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }

    @Override
    protected final Long updateKeyAfterInsert(GroupChatMemberDB2 entity, long rowId) {
        // memberId is an INTEGER PRIMARY KEY, so it is the SQLite rowid. Example: inserting with a
        // null memberId that SQLite numbers 42 leaves the entity with memberId 42.
        entity.setMemberId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupChatMemberDB2 entity) {
        // Null-safe, unlike hasKey, which dereferences the entity directly.
        if(entity != null) {
            return entity.getMemberId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupChatMemberDB2 entity) {
        // A null memberId marks an entity that has not been inserted yet.
        return entity.getMemberId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
