/*
 * Maps GroupChatDB2 objects to rows of the GROUP_CHAT_DB2 table through greenDAO's AbstractDao,
 * keyed by the long groupId. createTable and dropTable manage the schema. bindValues copies the 19
 * fields into statement parameters 1 to 19, and the readEntity overloads read them back from
 * cursor columns in the same order. groupId is declared INTEGER PRIMARY KEY, which SQLite uses as
 * the row id, so updateKeyAfterInsert and readKey both work with that value. The Properties
 * ordinals, the CREATE TABLE column order, the bind indexes minus one and the cursor offsets must
 * stay aligned when fields are added.
 */
package vchat.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.groupchat.GroupChatDB2;

/** 
 * DAO for table "GROUP_CHAT_DB2".
*/
public class GroupChatDB2Dao extends AbstractDao<GroupChatDB2, Long> {

    /**
     * This is the same literal as the table name hard-coded in createTable and dropTable, so the
     * three must be changed together.
     */
    public static final String TABLENAME = "GROUP_CHAT_DB2";

    /**
     * Properties of entity GroupChatDB2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The fourth argument true marks groupId as the primary key, and it is the only property
         * marked that way. Ordinal 0 pairs with bind parameter 1 and cursor column offset+0.
         */
        public final static Property GroupId = new Property(0, long.class, "groupId", true, "groupId");
        public final static Property RongyunGroupId = new Property(1, String.class, "rongyunGroupId", false, "rongyunGroupId");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "avatar");
        public final static Property Notice = new Property(4, String.class, "notice", false, "notice");
        /**
         * createTime maps to the column create_time and updateTime to update_time. Raw SQL must
         * use these column names, while conditions built from these Property objects pick them up
         * automatically.
         */
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(6, long.class, "updateTime", false, "update_time");
        /**
         * master_user_id keeps its underscore in both the Java name and the column, so its
         * accessors are getMaster_user_id and setMaster_user_id.
         */
        public final static Property Master_user_id = new Property(7, long.class, "master_user_id", false, "master_user_id");
        /**
         * mute is a Java int in an INTEGER NOT NULL column: bindLong widens it and getInt reads it
         * back.
         */
        public final static Property Mute = new Property(8, int.class, "mute", false, "mute");
        /**
         * The ten nullable text columns extra1 to extra10 occupy ordinals 9 to 18 and are bound to
         * parameters 10 to 19.
         */
        public final static Property Extra1 = new Property(9, String.class, "extra1", false, "extra1");
        public final static Property Extra2 = new Property(10, String.class, "extra2", false, "extra2");
        public final static Property Extra3 = new Property(11, String.class, "extra3", false, "extra3");
        public final static Property Extra4 = new Property(12, String.class, "extra4", false, "extra4");
        public final static Property Extra5 = new Property(13, String.class, "extra5", false, "extra5");
        public final static Property Extra6 = new Property(14, String.class, "extra6", false, "extra6");
        public final static Property Extra7 = new Property(15, String.class, "extra7", false, "extra7");
        public final static Property Extra8 = new Property(16, String.class, "extra8", false, "extra8");
        public final static Property Extra9 = new Property(17, String.class, "extra9", false, "extra9");
        public final static Property Extra10 = new Property(18, String.class, "extra10", false, "extra10");
    }


    /**
     * Both arguments go straight to AbstractDao. The GROUP_CHAT_DB2 table must exist, for example
     * from createTable, before statements run.
     */
    public GroupChatDB2Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS", and an existing
        // table is left unchanged even if its columns differ from this list. With false, an
        // existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes groupId SQLite's row id, so it is unique, and a plain insert
        // with a groupId that is already present fails. The numeric columns are NOT NULL to match
        // the primitive Java fields, while all text columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_CHAT_DB2\" (" + //
                "\"groupId\" INTEGER PRIMARY KEY NOT NULL ," + // 0: groupId
                "\"rongyunGroupId\" TEXT," + // 1: rongyunGroupId
                "\"name\" TEXT," + // 2: name
                "\"avatar\" TEXT," + // 3: avatar
                "\"notice\" TEXT," + // 4: notice
                "\"create_time\" INTEGER NOT NULL ," + // 5: createTime
                "\"update_time\" INTEGER NOT NULL ," + // 6: updateTime
                "\"master_user_id\" INTEGER NOT NULL ," + // 7: master_user_id
                "\"mute\" INTEGER NOT NULL ," + // 8: mute
                "\"extra1\" TEXT," + // 9: extra1
                "\"extra2\" TEXT," + // 10: extra2
                "\"extra3\" TEXT," + // 11: extra3
                "\"extra4\" TEXT," + // 12: extra4
                "\"extra5\" TEXT," + // 13: extra5
                "\"extra6\" TEXT," + // 14: extra6
                "\"extra7\" TEXT," + // 15: extra7
                "\"extra8\" TEXT," + // 16: extra8
                "\"extra9\" TEXT," + // 17: extra9
                "\"extra10\" TEXT);"); // 18: extra10
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // This removes the table along with every stored group row. With ifExists false, it fails
        // when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_CHAT_DB2\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupChatDB2 entity) {
        // Clearing first means that a null string field, whose bind call is skipped, goes out as
        // NULL rather than as the previous entity's value in a reused statement.
        stmt.clearBindings();
        // groupId is a primitive long, so it is always bound, including 0. The new row therefore
        // gets exactly this id rather than one chosen by SQLite.
        stmt.bindLong(1, entity.getGroupId());
 
        String rongyunGroupId = entity.getRongyunGroupId();
        if (rongyunGroupId != null) {
            stmt.bindString(2, rongyunGroupId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String notice = entity.getNotice();
        if (notice != null) {
            stmt.bindString(5, notice);
        }
        // The two timestamps and master_user_id are bound as longs, and mute is widened from int;
        // none of these can be null.
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getUpdateTime());
        stmt.bindLong(8, entity.getMaster_user_id());
        stmt.bindLong(9, entity.getMute());
 
        // extra1 is ordinal 9 and so parameter 10. Each extra field keeps this one-up step,
        // through extra10 at parameter 19.
        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(10, extra1);
        }
 
        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(11, extra2);
        }
 
        String extra3 = entity.getExtra3();
        if (extra3 != null) {
            stmt.bindString(12, extra3);
        }
 
        String extra4 = entity.getExtra4();
        if (extra4 != null) {
            stmt.bindString(13, extra4);
        }
 
        String extra5 = entity.getExtra5();
        if (extra5 != null) {
            stmt.bindString(14, extra5);
        }
 
        String extra6 = entity.getExtra6();
        if (extra6 != null) {
            stmt.bindString(15, extra6);
        }
 
        String extra7 = entity.getExtra7();
        if (extra7 != null) {
            stmt.bindString(16, extra7);
        }
 
        String extra8 = entity.getExtra8();
        if (extra8 != null) {
            stmt.bindString(17, extra8);
        }
 
        String extra9 = entity.getExtra9();
        if (extra9 != null) {
            stmt.bindString(18, extra9);
        }
 
        String extra10 = entity.getExtra10();
        if (extra10 != null) {
            stmt.bindString(19, extra10);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupChatDB2 entity) {
        // Mirrors the SQLiteStatement overload through greenDAO's Database abstraction, so a
        // column change has to be made in both overloads.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getGroupId());
 
        String rongyunGroupId = entity.getRongyunGroupId();
        if (rongyunGroupId != null) {
            stmt.bindString(2, rongyunGroupId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String notice = entity.getNotice();
        if (notice != null) {
            stmt.bindString(5, notice);
        }
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getUpdateTime());
        stmt.bindLong(8, entity.getMaster_user_id());
        stmt.bindLong(9, entity.getMute());
 
        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(10, extra1);
        }
 
        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(11, extra2);
        }
 
        String extra3 = entity.getExtra3();
        if (extra3 != null) {
            stmt.bindString(12, extra3);
        }
 
        String extra4 = entity.getExtra4();
        if (extra4 != null) {
            stmt.bindString(13, extra4);
        }
 
        String extra5 = entity.getExtra5();
        if (extra5 != null) {
            stmt.bindString(14, extra5);
        }
 
        String extra6 = entity.getExtra6();
        if (extra6 != null) {
            stmt.bindString(15, extra6);
        }
 
        String extra7 = entity.getExtra7();
        if (extra7 != null) {
            stmt.bindString(16, extra7);
        }
 
        String extra8 = entity.getExtra8();
        if (extra8 != null) {
            stmt.bindString(17, extra8);
        }
 
        String extra9 = entity.getExtra9();
        if (extra9 != null) {
            stmt.bindString(18, extra9);
        }
 
        String extra10 = entity.getExtra10();
        if (extra10 != null) {
            stmt.bindString(19, extra10);
        }
    }

    @Override
    public Long getKey(GroupChatDB2 entity) {
        // A null entity yields a null key instead of an exception. Otherwise the primitive groupId
        // is boxed, so any non-null entity has a key, even when it is 0.
        if(entity != null) {
            return entity.getGroupId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupChatDB2 entity) {
        // Throws UnsupportedOperationException on every call, whatever the entity holds.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public GroupChatDB2 readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, 0 for a plain table
        // query. With offset 3, groupId comes from column 3 and extra10 from column 21. Only the
        // text columns are checked with isNull, since the numeric ones are declared NOT NULL.
        GroupChatDB2 entity = new GroupChatDB2( //
            cursor.getLong(offset + 0), // groupId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // rongyunGroupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // notice
            cursor.getLong(offset + 5), // createTime
            cursor.getLong(offset + 6), // updateTime
            cursor.getLong(offset + 7), // master_user_id
            cursor.getInt(offset + 8), // mute
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // extra1
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // extra2
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // extra3
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // extra4
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // extra5
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // extra6
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // extra7
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // extra8
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // extra9
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // extra10
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupChatDB2 entity, int offset) {
        // Overwrites every field of an existing object, groupId included, reading the same columns
        // in the same order as the constructor overload.
        entity.setGroupId(cursor.getLong(offset + 0));
        entity.setRongyunGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNotice(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
        entity.setUpdateTime(cursor.getLong(offset + 6));
        entity.setMaster_user_id(cursor.getLong(offset + 7));
        entity.setMute(cursor.getInt(offset + 8));
        entity.setExtra1(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExtra2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExtra3(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExtra4(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExtra5(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setExtra6(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setExtra7(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setExtra8(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setExtra9(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setExtra10(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GroupChatDB2 entity, long rowId) {
        // rowId is the id SQLite reports for the new row. Because groupId is the row id column,
        // this equals the groupId that was bound, and it is stored back and returned as the key.
        entity.setGroupId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0, the same groupId column that readEntity reads first.
        return cursor.getLong(offset + 0);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
