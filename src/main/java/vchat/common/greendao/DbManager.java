/*
 * Keeps one greenDAO session per user id, each opened on its own file named user_db_<id>.db. It
 * offers generic read, insert, update and delete helpers that find the DAO from an entity class.
 * getCurrentInstance selects the logged-in user's manager, and managers stay in the static map
 * once created.
 */
package vchat.common.greendao;

import android.content.Context;

import com.kevin.core.app.KlCore;
import com.kevin.core.utils.ThreadChecker;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.query.QueryBuilder;

import vchat.common.DaoMaster;
import vchat.common.DaoSession;
import vchat.common.manager.UserManager;

public class DbManager {

    private static ConcurrentHashMap<Long, DbManager> instances = new ConcurrentHashMap<>();

    public static DbManager getCurrentInstance() {
        // Needs logged-in user info; a null getUserInfo result would throw here.
        return DbManager.getInstance(KlCore.getAppContext(), UserManager.getInstance().getUserInfo().userId);
    }

    public static DbManager getInstance(Context context, long userId) {
        ThreadChecker.checkMainThread();
        DbManager dbManager = instances.get(userId);
        if (dbManager == null) {
            synchronized (DbManager.class) {
                // The map is checked again under the lock, so two threads that miss together do
                // not open two helpers for one user. For example, user 42 gets user_db_42.db.
                dbManager = instances.get(userId);
                if (dbManager == null) {
                    dbManager = new DbManager(context, "user_db_" + userId + ".db");
                    instances.put(userId, dbManager);
                }
            }
        }
        return dbManager;
    }

    private MySQLiteOpenHelper helper;
    private DaoSession daoSession;

    private DbManager(Context context, String dbName) {
        this.helper = new MySQLiteOpenHelper(context, dbName);
        // getWritableDb opens or creates the file here, so any schema upgrade runs during
        // construction.
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        // With IdentityScopeType.None no entities are cached, so each load builds fresh objects.
        daoSession = daoMaster.newSession(IdentityScopeType.None);
    }

    public <T> void deleteById(Class<T> clazz, long id) {
        AbstractDao abstractDao = (AbstractDao) daoSession.getDao(clazz);
        // The id is boxed to Long, so the entity's DAO must use a Long key.
        abstractDao.deleteByKey(Long.valueOf(id));
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public <T> QueryBuilder<T> queryBuilder(Class<T> entityClass) {
        return daoSession.queryBuilder(entityClass);
    }

    public <T> void delete(T object) {
        //noinspection unchecked
        AbstractDao<T, ?> dao = (AbstractDao<T, ?>) daoSession.getDao(object.getClass());
        dao.delete(object);
    }

    /**
     * Inserts the row, or replaces the one with the same key.
     */
    public <T> void insert(T object) {
        getDao(object).insertOrReplace(object);
    }

    public <T> List<T> loadAll(Class<T> clazz) {
        AbstractDao<T, ?> dao = (AbstractDao<T, ?>) daoSession.getDao(clazz);
        return dao.loadAll();
    }

    public <T> void update(T data) {
        AbstractDao<T, ?> dao = (AbstractDao<T, ?>) daoSession.getDao(data.getClass());
        dao.update(data);
    }

    private <T> AbstractDao<T, ?> getDao(T data) {
        // The DAO is chosen by the object's runtime class, so the object must be non-null.
        return (AbstractDao<T, ?>) daoSession.getDao(data.getClass());
    }
}
