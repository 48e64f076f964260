/*
 * greenDAO access object that maps ContactCache entities to the CONTACT_CACHE table, keyed by
 * telephone. Each row also holds a syncFromServer flag stored as an integer and a nullable
 * nickname. bindValues and readEntity use the column order telephone, syncFromServer,
 * contactNickname. Unlike the other DAOs, it keeps no DaoSession and does not attach a session to
 * entities.
 */
package vchat.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.user.ContactCache;

/** 
 * DAO for table "CONTACT_CACHE".
*/
public class ContactCacheDao extends AbstractDao<ContactCache, String> {

    public static final String TABLENAME = "CONTACT_CACHE";

    /**
     * Properties of entity ContactCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * telephone is both the key and the only text column that is required.
         */
        public final static Property Telephone = new Property(0, String.class, "telephone", true, "telephone");
        /**
         * The boolean is stored in an INTEGER column.
         */
        public final static Property SyncFromServer = new Property(1, boolean.class, "syncFromServer", false, "syncFromServer");
        public final static Property ContactNickname = new Property(2, String.class, "contactNickname", false, "contactNickname");
    }


    public ContactCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // syncFromServer is NOT NULL, so every row has a flag; contactNickname may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_CACHE\" (" +
                "\"telephone\" TEXT PRIMARY KEY NOT NULL ," + // 0: telephone
                "\"syncFromServer\" INTEGER NOT NULL ," + // 1: syncFromServer
                "\"contactNickname\" TEXT);"); // 2: contactNickname
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactCache entity) {
        // Clearing first means a null nickname binds as NULL instead of the previous entity's
        // value in slot 3.
        stmt.clearBindings();
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(1, telephone);
        }
        // true is written as 1 and false as 0.
        stmt.bindLong(2, entity.getSyncFromServer() ? 1L: 0L);
 
        String contactNickname = entity.getContactNickname();
        if (contactNickname != null) {
            stmt.bindString(3, contactNickname);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactCache entity) {
        stmt.clearBindings();
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(1, telephone);
        }
        stmt.bindLong(2, entity.getSyncFromServer() ? 1L: 0L);
 
        String contactNickname = entity.getContactNickname();
        if (contactNickname != null) {
            stmt.bindString(3, contactNickname);
        }
    }

    @Override
    public String getKey(ContactCache entity) {
        if(entity != null) {
            return entity.getTelephone();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactCache entity) {
        // An entity has a key only when telephone is non-null.
        return entity.getTelephone() != null;
    }

    @Override     
    public ContactCache readEntity(Cursor cursor, int offset) {
        ContactCache entity = new ContactCache(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // telephone
            cursor.getShort(offset + 1) != 0, // syncFromServer
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // contactNickname
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ContactCache entity, int offset) {
        entity.setTelephone(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSyncFromServer(cursor.getShort(offset + 1) != 0);
        entity.setContactNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 and may come back null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
    
    @Override
    protected final String updateKeyAfterInsert(ContactCache entity, long rowId) {
        // telephone is a text key, not the row id, so the entity keeps it unchanged and rowId is
        // ignored.
        return entity.getTelephone();
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
