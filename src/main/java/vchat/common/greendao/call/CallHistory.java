/*
 * Holds one call record (count, ryId, userId, update time, call duration, type and call type) and
 * lazily loads the related UserBase through a DaoSession. attachSession must be called before the
 * first getUser. getUser caches the loaded user under userKey and reloads only when userId no
 * longer matches, so setUserId invalidates the cache without any explicit step. toString prints
 * the cached user as it stands and never triggers a load.
 */
package vchat.common.greendao.call;

import org.greenrobot.greendao.DaoException;

import vchat.common.DaoSession;
import vchat.common.greendao.user.UserBase;

public class CallHistory {
    private long count = 0;
    private String ryId;
    private long userId = 0;
    private long updateTime = 0;
    private long callDuration = 0;
    private int type = 0;
    private int callType = 0;
    /**
     * Cached related user, written only by getUser; null until the first load, and also null when
     * the load finds no row for userId.
     */
    UserBase user;


    /**
     * Sets the stored columns only; the new object has no session and no cached user, so getUser
     * throws DaoException until attachSession is called.
     */
    public CallHistory(long count, String ryId, long userId, long updateTime, long callDuration, int type, int callType) {
        this.count = count;
        this.ryId = ryId;
        this.userId = userId;
        this.updateTime = updateTime;
        this.callDuration = callDuration;
        this.type = type;
        this.callType = callType;
    }

    public CallHistory() {
        super();
    }

    /** Used for active entity operations. */
    private transient DaoSession daoSession;

    /** Attaches the session used to resolve the user relation. */
    public void attachSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        if (daoSession != null) {
            daoSession.getCallHistoryDao();
        }
    }

    public int getCallType() {
        return this.callType;
    }


    public long getCallDuration() {
        return this.callDuration;
    }


    public long getCount() {
        return this.count;
    }

    public String getRyId() {
        return this.ryId;
    }

    public int getType() {
        return this.type;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    /**
     * The userId that the cached user was loaded for; null means nothing has been loaded yet.
     */
    private transient Long userKey;

    /** To-one relationship, resolved on first access. */
    public UserBase getUser() {
        long __key = this.userId;
        // Reloads when nothing is cached or userId has changed: loaded for 5, then setUserId(7),
        // and the next call loads 7; a second call with 7 returns the cache without touching the
        // session.
        if (userKey == null || !userKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserBase userNew = daoSession.getUserBaseDao().load(__key);
            // The lookup runs without the lock; the lock only keeps user and userKey updated as a
            // pair.
            synchronized (this) {
                user = userNew;
                userKey = __key;
            }
        }
        return user;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setCallDuration(long callDuration) {
        this.callDuration = callDuration;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setRyId(String ryId) {
        this.ryId = ryId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "CallHistory{" +
                "count=" + count +
                ", ryId='" + ryId + '\'' +
                ", userId=" + userId +
                ", updateTime=" + updateTime +
                ", call_duration=" + callDuration +
                ", type=" + type +
                ", callType=" + callType +
                ", user=" + user +
                '}';
    }
}
