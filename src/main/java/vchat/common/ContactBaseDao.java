/*
 * greenDAO access object that maps ContactBase entities to the CONTACT_BASE table. The table is
 * keyed by the text column globalId, with nullable telephone and nickname columns and a required
 * userId. Writes bind entity fields to slots 1 to 4, and reads take the same four columns from a
 * cursor offset. Loaded entities receive this DAO's DaoSession through attachEntity.
 */
package vchat.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.user.ContactBase;

/** 
 * DAO for table "CONTACT_BASE".
*/
public class ContactBaseDao extends AbstractDao<ContactBase, String> {

    public static final String TABLENAME = "CONTACT_BASE";

    /**
     * Properties of entity ContactBase.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * globalId is the only key Property. userId is a plain column with no index or uniqueness
         * here.
         */
        public final static Property GlobalId = new Property(0, String.class, "globalId", true, "globalId");
        public final static Property Telephone = new Property(1, String.class, "telephone", false, "telephone");
        public final static Property ContactNickname = new Property(2, String.class, "contactNickname", false, "contactNickname");
        public final static Property UserId = new Property(3, long.class, "userId", false, "userId");
    }

    private DaoSession daoSession;


    public ContactBaseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only globalId and userId are NOT NULL; telephone and contactNickname may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_BASE\" (" +
                "\"globalId\" TEXT PRIMARY KEY NOT NULL ," + // 0: globalId
                "\"telephone\" TEXT," + // 1: telephone
                "\"contactNickname\" TEXT," + // 2: contactNickname
                "\"userId\" INTEGER NOT NULL );"); // 3: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_BASE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void attachEntity(ContactBase entity) {
        super.attachEntity(entity);
        // Hands the DAO's session to the entity whenever greenDAO attaches it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactBase entity) {
        // Clearing first makes every null string leave its slot as NULL. If globalId is null, slot
        // 1 stays NULL and SQLite rejects the row under the key's NOT NULL rule.
        stmt.clearBindings();
 
        String globalId = entity.getGlobalId();
        if (globalId != null) {
            stmt.bindString(1, globalId);
        }
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(2, telephone);
        }
 
        String contactNickname = entity.getContactNickname();
        if (contactNickname != null) {
            stmt.bindString(3, contactNickname);
        }
        stmt.bindLong(4, entity.getUserId());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactBase entity) {
        stmt.clearBindings();
 
        String globalId = entity.getGlobalId();
        if (globalId != null) {
            stmt.bindString(1, globalId);
        }
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(2, telephone);
        }
 
        String contactNickname = entity.getContactNickname();
        if (contactNickname != null) {
            stmt.bindString(3, contactNickname);
        }
        stmt.bindLong(4, entity.getUserId());
    }

    @Override
    public String getKey(ContactBase entity) {
        if(entity != null) {
            return entity.getGlobalId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactBase entity) {
        // An entity counts as having a key only when globalId is non-null.
        return entity.getGlobalId() != null;
    }

    @Override     
    public ContactBase readEntity(Cursor cursor, int offset) {
        // The three text columns are checked with isNull so that NULL becomes a Java null. userId
        // is read as a long.
        ContactBase entity = new ContactBase(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // globalId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // telephone
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // contactNickname
            cursor.getLong(offset + 3) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ContactBase entity, int offset) {
        entity.setGlobalId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTelephone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContactNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.getLong(offset + 3));
     }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column and may come back null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
    
    @Override
    protected final String updateKeyAfterInsert(ContactBase entity, long rowId) {
        // A text primary key is not the SQLite row id, so rowId is ignored and the entity's own
        // globalId is returned.
        return entity.getGlobalId();
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
