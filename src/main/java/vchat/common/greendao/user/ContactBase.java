/*
 * Represents a local address-book contact that is linked to a UserBase by userId, and orders
 * contacts by their note name. compareTo walks two names character by character through
 * contactCompare. It maps each leading character to an upper-case letter, or to "#" when CharUtil
 * rejects it, so "#" names sort last and empty names sort first. getUser lazily loads the linked
 * UserBase from the attached DaoSession. delete, refresh, update and getUser need __setDaoSession
 * to have been called first and throw DaoException otherwise.
 */
package vchat.common.greendao.user;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import org.greenrobot.greendao.DaoException;

import vchat.common.ContactBaseDao;
import vchat.common.DaoSession;
import vchat.common.util.CharUtil;

/**
 * 本地联系人
 */
public class ContactBase implements Comparable<ContactBase> {
    /**
     * 联系人 UserBase 的 id
     */
    private long userId = 0L;

    /**
     * 可能为 null
     * null 代表没有该用户
     */
    private UserBase user = null;

    private String globalId;
    private String telephone;  //电话
    @Nullable
    private String contactNickname; //备注名称

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /**
     * Key the cached user was loaded for; it stays null until the first getUser or setUser.
     */
    private transient Long user__resolvedKey;

    /** Used for active entity operations. */
    private transient ContactBaseDao myDao;

    public ContactBase() {
    }

    public ContactBase(String globalId, String telephone, String contactNickname, long userId) {
        this.globalId = globalId;
        this.telephone = telephone;
        this.contactNickname = contactNickname;
        this.userId = userId;
    }

    @Override
    public int compareTo(ContactBase contact) {
        // Only the note name is compared, so contacts without one sort before all named ones and
        // count as equal to each other.
        return this.contactCompare(this.getShowName(), contact.getShowName());
    }

    /**
     * Recurses one character at a time while the leading keys match. Example: "bob" and "Bill"
     * both give "B", so "ob" and "ill" are compared next. "O" against "I" is positive, which
     * places "bob" after "Bill". When one name runs out first, the empty checks above end the
     * recursion with the shorter name first.
     */
    private int contactCompare(String friendName1, String friendName2) {
        if (TextUtils.isEmpty(friendName1) && TextUtils.isEmpty(friendName2))
            return 0;

        if (TextUtils.isEmpty(friendName1))
            return -1;

        if (TextUtils.isEmpty(friendName2))
            return 1;

        String oneLetter = getFirstEnglishName(friendName1);
        String twoLetter = getFirstEnglishName(friendName2);

        if (oneLetter.equals(twoLetter)) {
            return contactCompare(friendName1.substring(1), friendName2.substring(1));
        }

        // Two characters that both map to "#" count as equal and fall through to the next
        // character.
        boolean firstIsHash = oneLetter.startsWith("#");
        //# 永远排后面
        if (firstIsHash ^ twoLetter.startsWith("#")) {
            return firstIsHash ? 1 : -1;
        } else {
            return oneLetter.substring(0, 1).compareTo(twoLetter.substring(0, 1));
        }
    }

    /**
     * Upper-cases before taking the first character, so "a" and "A" share a key and the order
     * ignores letter case at every position.
     */
    private String getFirstEnglishName(String name) {
        String firstName = getFirstName(name);
        return firstName.toUpperCase().substring(0, 1);
    }

    /**
     * contactCompare only passes non-empty names, so the null branch is not reached from there.
     */
    private String getFirstName(String name) {
        if (name.length() > 0) {
            String firstWord = name.substring(0, 1);
            if (!CharUtil.isValidName(firstWord)) {
                firstWord = "#";
            }
            return firstWord;
        }
        return null;
    }

    private String getShowName() {
        return this.contactNickname;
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

    public String getContactNickname() {
        return this.contactNickname;
    }

    public String getGlobalId() {
        return this.globalId;
    }

    public String getTelephone() {
        return this.telephone;
    }

    /**
     * To-one relationship, resolved on first access.
     * 可能为 null
     * null 代表没有该用户
     */
    public UserBase getUser() {
        long __key = this.userId;
        // Reloads when nothing is resolved yet or when setUserId has changed the key. The loaded
        // value may be null and is still cached against that key.
        if (user__resolvedKey == null || !user__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserBase userNew = daoSession.getUserBaseDao().load(__key);
            synchronized (this) {
                user = userNew;
                user__resolvedKey = __key;
            }
        }
        return user;
    }

    /**
     * 联系人 UserBase 的 id
     */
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

    public void setContactNickname(String contactNickname) {
        this.contactNickname = contactNickname;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * Keeps userId and the resolved key in step with the given user, so the next getUser skips the
     * database.
     */
    public void setUser(UserBase user) {
        if (user == null) {
            throw new DaoException("To-one property 'userId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.user = user;
            userId = user.getUserId();
            user__resolvedKey = userId;
        }
    }

    /**
     * 联系人 UserBase 的 id
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Passing null detaches the entity, after which the DAO-backed methods throw.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getContactBaseDao() : null;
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

}
