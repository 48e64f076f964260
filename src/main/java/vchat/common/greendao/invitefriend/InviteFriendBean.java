/*
 * Models a friend-invite notice kept in the local greenDAO database. obtain turns an incoming
 * invite notice into an entity and packs the operation and time into inviteStatus as "value_time",
 * which getInviteStatusType later parses back into the InviteStatus enum. The entity must first be
 * attached through __setDaoSession. Until then delete, refresh, update and getContactBean throw
 * DaoException. getContactBean loads the inviter's UserBase by userId and keeps it until userId
 * changes.
 */
package vchat.common.greendao.invitefriend;

import org.greenrobot.greendao.DaoException;

import vchat.common.DaoSession;
import vchat.common.InviteFriendBeanDao;
import vchat.common.greendao.im.ImInviteNtfMessageBean;
import vchat.common.greendao.user.UserBase;

/**
 * 邀请好友的消息，存在本地数据库会用到
 */
public class InviteFriendBean {
    /**
     * 邀请者的 UserBase id
     */
    public long userId;
    public long inviteTime;
    /**
     * 0 未读
     * 1 已读
     */
    public int isRead = 0;
    public String message;
    //格式：状态值_inviteTime，10 接受，20 申请
    public String inviteStatus;
    /**
     * Cached inviter record, valid only while contactBean__resolvedKey equals userId.
     */
    private UserBase contactBean;
    private transient Long contactBean__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient InviteFriendBeanDao myDao;

    public InviteFriendBean() {
    }

    public InviteFriendBean(long userId, String inviteStatus, long inviteTime, int isRead, String message) {
        this.userId = userId;
        this.inviteStatus = inviteStatus;
        this.inviteTime = inviteTime;
        this.isRead = isRead;
        this.message = message;
    }

    /**
     * Any operation other than exactly "Request" (the match is case-sensitive) counts as an
     * acceptance and is stored as already read; a request stays unread. inviteTime is set before
     * generateStatus because the status string embeds it, e.g. a request at time 1700 gives
     * "20_1700".
     */
    public static InviteFriendBean obtain(ImInviteNtfMessageBean host) {
        InviteFriendBean friend = new InviteFriendBean();
        friend.userId = host.getOperationUser().getUserId();
        friend.inviteTime = host.getInviteTime();
        friend.isRead = 0;
        if (host.getOperation().equals("Request")) {
            friend.generateStatus(InviteStatus.APPLY);
        } else {
            friend.generateStatus(InviteStatus.ACCEPT);
            friend.isRead = 1;
        }
        friend.message = host.getMessage();
        return friend;
    }

    /**
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Uses the current inviteTime, so call it after the time is set; with inviteTime still 0 an
     * acceptance becomes "10_0".
     */
    public void generateStatus(InviteStatus status) {
        inviteStatus = status.getValue() + "_" + inviteTime;
    }

    public static String generateStatus(InviteStatus status, long time) {
        return status.getValue() + "_" + time;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public UserBase getContactBean() {
        long __key = this.userId;
        // Reloads when nothing has been resolved yet or when setUserId has changed the key since
        // the last load; otherwise it returns the cached object without touching the database.
        if (contactBean__resolvedKey == null || !contactBean__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserBase contactBeanNew = daoSession.getUserBaseDao().load(__key);
            synchronized (this) {
                contactBean = contactBeanNew;
                contactBean__resolvedKey = __key;
            }
        }
        return contactBean;
    }

    public String getInviteStatus() {
        return this.inviteStatus;
    }

    /**
     * Takes the number before the first underscore, so inviteStatus must be non-null and in
     * "value_time" form. For example "20_1700" yields APPLY, and any number other than 10 or 20
     * yields ACCEPT.
     */
    public InviteStatus getInviteStatusType() {
        String status = this.inviteStatus.split("_")[0];
        return InviteStatus.setValue(Integer.parseInt(status));
    }

    public long getInviteTime() {
        return this.inviteTime;
    }

    public int getIsRead() {
        return this.isRead;
    }

    public String getMessage() {
        return this.message;
    }

    public long getUserId() {
        return this.userId;
    }

    /**
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Null is rejected because userId is a primitive key. Otherwise userId is taken from the given
     * bean and marked resolved, so the next getContactBean returns it without a load.
     */
    public void setContactBean(UserBase contactBean) {
        if (contactBean == null) {
            throw new DaoException("To-one property 'userId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.contactBean = contactBean;
            userId = contactBean.getUserId();
            contactBean__resolvedKey = userId;
        }
    }

    public void setInviteStatus(String status) {
        this.inviteStatus = status;
    }

    public void setInviteTime(long time) {
        this.inviteTime = time;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Passing null detaches the entity, after which the DAO-backed methods throw.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getInviteFriendBeanDao() : null;
    }

    /**
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Copies the read flag, message, time and status but keeps userId and the cached contact, so
     * the target still points at its own inviter.
     */
    public void copyData(InviteFriendBean data) {
        setIsRead(data.isRead);
        setMessage(data.message);
        setInviteTime(data.getInviteTime());
        setInviteStatus(data.getInviteStatus());
    }

    public enum InviteStatus {
        ACCEPT(10),
        APPLY(20);

        /**
         * This initial value is always replaced by the constructor argument.
         */
        private int value = 10;

        InviteStatus(int value) {
            this.value = value;
        }

        /**
         * Maps 10 to ACCEPT and 20 to APPLY; any other number falls back to ACCEPT instead of
         * failing.
         */
        public static InviteStatus setValue(int value) {
            switch (value) {
                case 10:
                    return ACCEPT;
                case 20:
                    return APPLY;
            }
            return ACCEPT;
        }

        public int getValue() {
            return value;
        }
    }
}
