/*
 * Stores one visit as a greenDAO entity: the visitor's userId, the last access time and a read
 * flag. After __setDaoSession attaches it, getUser loads the matching UserBase through the session
 * and caches it until userId changes. delete, refresh and update pass this entity to its
 * VisitorDao. Any of these calls on a detached entity throws DaoException.
 */
package vchat.common.greendao.user;

import org.greenrobot.greendao.DaoException;

import vchat.common.DaoSession;
import vchat.common.UserBaseDao;
import vchat.common.VisitorDao;

public class Visitor {
    private long userId;
    private long accessTime = System.currentTimeMillis();  //最后访问时间
    private int isRead = 0;  //是否未读, 0表示未读, 1表示已读
    private UserBase user = null;

    public Visitor(long userId, long accessTime, int isRead) {
        this.userId = userId;
        this.accessTime = accessTime;
        this.isRead = isRead;
    }

    public Visitor() {
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient VisitorDao myDao;

    /**
     * The key the cached user was loaded or set for; null means nothing is cached yet.
     */
    private transient Long user__resolvedKey;

    public long getAccessTime() {
        return this.accessTime;
    }

    public int getIsRead() {
        return this.isRead;
    }

    /** To-one relationship, resolved on first access. */
    public UserBase getUser() {
        long __key = this.userId;
        // Reloads only when nothing is cached or userId has changed, e.g. after setUserId;
        // otherwise it returns the cached object without touching the database.
        if (user__resolvedKey == null || !user__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserBaseDao targetDao = daoSession.getUserBaseDao();
            // greenDAO load returns null when no UserBase row has this key, and that null is then
            // cached for the key as well.
            UserBase userNew = targetDao.load(__key);
            // The lock covers only the two assignments, so user and its key are published
            // together; the load itself runs outside the lock.
            synchronized (this) {
                user = userNew;
                user__resolvedKey = __key;
            }
        }
        return user;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setUser(UserBase user) {
        if (user == null) {
            throw new DaoException(
                    "To-one property 'userId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.user = user;
            // Keeps userId in step with the given user and marks it resolved, so getUser returns
            // it without a database load.
            userId = user.getUserId();
            user__resolvedKey = userId;
        }
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Passing null detaches the entity by clearing both the session and the DAO, so later DAO
     * calls throw.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getVisitorDao() : null;
    }

}
