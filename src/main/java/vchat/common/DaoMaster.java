/*
 * Defines the greenDAO schema at version 7 and the eighteen entity tables it contains. The
 * constructor records each DAO class so that its table configuration is built once into
 * daoConfigMap. newSession then hands that shared map to each DaoSession it creates. A typical
 * path is: an OpenHelper subclass opens the database, its onCreate builds the tables on first
 * creation, a DaoMaster wraps the opened Database, and newSession supplies the per-session DAOs.
 */
package vchat.common;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the base master and to the open helper, so raising it is what makes the
     * platform helper treat an existing database file as needing an upgrade.
     */
    public static final int SCHEMA_VERSION = 7;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        CallHistoryDao.createTable(db, ifNotExists);
        vchat.common.DayCountDao.createTable(db, ifNotExists);
        vchat.common.EmojiDbHistoryDao.createTable(db, ifNotExists);
        StickerDbFavoriteDao.createTable(db, ifNotExists);
        StickerDbHistoryDao.createTable(db, ifNotExists);
        FaceBeanDao.createTable(db, ifNotExists);
        GroupChatDB2Dao.createTable(db, ifNotExists);
        GroupChatMemberDB2Dao.createTable(db, ifNotExists);
        StrangerChatRecordBeanDao.createTable(db, ifNotExists);
        vchat.common.InviteFriendBeanDao.createTable(db, ifNotExists);
        PayNotificationDao.createTable(db, ifNotExists);
        RewardCountDao.createTable(db, ifNotExists);
        ContactBaseDao.createTable(db, ifNotExists);
        ContactCacheDao.createTable(db, ifNotExists);
        UserBaseDao.createTable(db, ifNotExists);
        UserSayHiDao.createTable(db, ifNotExists);
        UserSourceDao.createTable(db, ifNotExists);
        vchat.common.VisitorDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds that DAO's DaoConfig into daoConfigMap. DaoSession looks up
        // every one of these eighteen entries by class, so a DAO left out here fails there.
        registerDaoClass(CallHistoryDao.class);
        registerDaoClass(vchat.common.DayCountDao.class);
        registerDaoClass(vchat.common.EmojiDbHistoryDao.class);
        registerDaoClass(StickerDbFavoriteDao.class);
        registerDaoClass(StickerDbHistoryDao.class);
        registerDaoClass(FaceBeanDao.class);
        registerDaoClass(GroupChatDB2Dao.class);
        registerDaoClass(GroupChatMemberDB2Dao.class);
        registerDaoClass(StrangerChatRecordBeanDao.class);
        registerDaoClass(vchat.common.InviteFriendBeanDao.class);
        registerDaoClass(PayNotificationDao.class);
        registerDaoClass(RewardCountDao.class);
        registerDaoClass(ContactBaseDao.class);
        registerDaoClass(ContactCacheDao.class);
        registerDaoClass(UserBaseDao.class);
        registerDaoClass(UserSayHiDao.class);
        registerDaoClass(UserSourceDao.class);
        registerDaoClass(VisitorDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Defaults to a session-wide identity scope, so repeated loads of one row within a session
        // can return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

}
