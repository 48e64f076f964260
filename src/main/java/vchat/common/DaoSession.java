/*
 * Holds one set of DAOs bound to a single open database and one identity-scope setting. The
 * constructor takes the configuration map built by DaoMaster and copies each entry, so this
 * session's identity cache stays separate from other sessions. It then builds a DAO around each
 * copy, with this session as owner, and records each DAO under its entity class. That registration
 * lets the base session's entity-typed insert, update, delete and load calls find the right DAO.
 * Ten of the eighteen DAOs also have typed getters.
 */
package vchat.common;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.call.CallHistory;
import vchat.common.greendao.count.DayCount;
import vchat.common.greendao.emotion.EmojiDbHistory;
import vchat.common.greendao.emotion.StickerDbFavorite;
import vchat.common.greendao.emotion.StickerDbHistory;
import vchat.common.greendao.faceu.FaceBean;
import vchat.common.greendao.groupchat.GroupChatDB2;
import vchat.common.greendao.groupchat.GroupChatMemberDB2;
import vchat.common.greendao.im.chat.StrangerChatRecordBean;
import vchat.common.greendao.invitefriend.InviteFriendBean;
import vchat.common.greendao.pay.PayNotification;
import vchat.common.greendao.reward.RewardCount;
import vchat.common.greendao.user.ContactBase;
import vchat.common.greendao.user.ContactCache;
import vchat.common.greendao.user.UserBase;
import vchat.common.greendao.user.UserSayHi;
import vchat.common.greendao.user.UserSource;
import vchat.common.greendao.user.Visitor;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master configurations; each carries its own identity scope, set in
     * the constructor.
     */
    private final DaoConfig callHistoryConfig;
    private final DaoConfig dayCountConfig;
    private final DaoConfig emojiDbHistoryConfig;
    private final DaoConfig stickerDbFavoriteConfig;
    private final DaoConfig stickerDbHistoryConfig;
    private final DaoConfig faceBeanConfig;
    private final DaoConfig groupChatDB2Config;
    private final DaoConfig groupChatMemberDB2Config;
    private final DaoConfig strangerChatRecordBeanConfig;
    private final DaoConfig inviteFriendBeanConfig;
    private final DaoConfig payNotificationConfig;
    private final DaoConfig rewardCountConfig;
    private final DaoConfig contactBaseConfig;
    private final DaoConfig contactCacheConfig;
    private final DaoConfig userBaseConfig;
    private final DaoConfig userSayHiConfig;
    private final DaoConfig userSourceConfig;
    private final DaoConfig visitorConfig;

    /**
     * Each DAO is created from the matching config field above, so DAOs and configs pair one to
     * one.
     */
    private final CallHistoryDao callHistoryDao;
    private final DayCountDao dayCountDao;
    private final EmojiDbHistoryDao emojiDbHistoryDao;
    private final StickerDbFavoriteDao stickerDbFavoriteDao;
    private final StickerDbHistoryDao stickerDbHistoryDao;
    private final FaceBeanDao faceBeanDao;
    private final GroupChatDB2Dao groupChatDB2Dao;
    private final GroupChatMemberDB2Dao groupChatMemberDB2Dao;
    private final StrangerChatRecordBeanDao strangerChatRecordBeanDao;
    private final InviteFriendBeanDao inviteFriendBeanDao;
    private final PayNotificationDao payNotificationDao;
    private final RewardCountDao rewardCountDao;
    private final ContactBaseDao contactBaseDao;
    private final ContactCacheDao contactCacheDao;
    private final UserBaseDao userBaseDao;
    private final UserSayHiDao userSayHiDao;
    private final UserSourceDao userSourceDao;
    private final VisitorDao visitorDao;

    /**
     * daoConfigMap must hold an entry for each of the eighteen DAO classes. If one is missing, get
     * returns null and the clone that follows throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the database and the class-to-DAO map that registerDao fills
        // below.
        super(db);

        // Cloning before initIdentityScope matters: initializing the shared map entry instead
        // would give every session the same identity cache, so objects loaded in one session would
        // show up in another.
        callHistoryConfig = daoConfigMap.get(CallHistoryDao.class).clone();
        // With IdentityScopeType.Session the copy gets a fresh cache; with None it gets no cache,
        // so each load builds a new object.
        callHistoryConfig.initIdentityScope(type);

        dayCountConfig = daoConfigMap.get(DayCountDao.class).clone();
        dayCountConfig.initIdentityScope(type);

        emojiDbHistoryConfig = daoConfigMap.get(EmojiDbHistoryDao.class).clone();
        emojiDbHistoryConfig.initIdentityScope(type);

        stickerDbFavoriteConfig = daoConfigMap.get(StickerDbFavoriteDao.class).clone();
        stickerDbFavoriteConfig.initIdentityScope(type);

        stickerDbHistoryConfig = daoConfigMap.get(StickerDbHistoryDao.class).clone();
        stickerDbHistoryConfig.initIdentityScope(type);

        faceBeanConfig = daoConfigMap.get(FaceBeanDao.class).clone();
        faceBeanConfig.initIdentityScope(type);

        groupChatDB2Config = daoConfigMap.get(GroupChatDB2Dao.class).clone();
        groupChatDB2Config.initIdentityScope(type);

        groupChatMemberDB2Config = daoConfigMap.get(GroupChatMemberDB2Dao.class).clone();
        groupChatMemberDB2Config.initIdentityScope(type);

        strangerChatRecordBeanConfig = daoConfigMap.get(StrangerChatRecordBeanDao.class).clone();
        strangerChatRecordBeanConfig.initIdentityScope(type);

        inviteFriendBeanConfig = daoConfigMap.get(InviteFriendBeanDao.class).clone();
        inviteFriendBeanConfig.initIdentityScope(type);

        payNotificationConfig = daoConfigMap.get(PayNotificationDao.class).clone();
        payNotificationConfig.initIdentityScope(type);

        rewardCountConfig = daoConfigMap.get(RewardCountDao.class).clone();
        rewardCountConfig.initIdentityScope(type);

        contactBaseConfig = daoConfigMap.get(ContactBaseDao.class).clone();
        contactBaseConfig.initIdentityScope(type);

        contactCacheConfig = daoConfigMap.get(ContactCacheDao.class).clone();
        contactCacheConfig.initIdentityScope(type);

        userBaseConfig = daoConfigMap.get(UserBaseDao.class).clone();
        userBaseConfig.initIdentityScope(type);

        userSayHiConfig = daoConfigMap.get(UserSayHiDao.class).clone();
        userSayHiConfig.initIdentityScope(type);

        userSourceConfig = daoConfigMap.get(UserSourceDao.class).clone();
        userSourceConfig.initIdentityScope(type);

        // This is the last config copy; the DAO constructions below read every config field set
        // above.
        visitorConfig = daoConfigMap.get(VisitorDao.class).clone();
        visitorConfig.initIdentityScope(type);

        // Each DAO is built from its own config copy, with this session as its owner.
        callHistoryDao = new CallHistoryDao(callHistoryConfig, this);
        dayCountDao = new DayCountDao(dayCountConfig, this);
        emojiDbHistoryDao = new EmojiDbHistoryDao(emojiDbHistoryConfig, this);
        stickerDbFavoriteDao = new StickerDbFavoriteDao(stickerDbFavoriteConfig, this);
        stickerDbHistoryDao = new StickerDbHistoryDao(stickerDbHistoryConfig, this);
        faceBeanDao = new FaceBeanDao(faceBeanConfig, this);
        groupChatDB2Dao = new GroupChatDB2Dao(groupChatDB2Config, this);
        groupChatMemberDB2Dao = new GroupChatMemberDB2Dao(groupChatMemberDB2Config, this);
        strangerChatRecordBeanDao = new StrangerChatRecordBeanDao(strangerChatRecordBeanConfig, this);
        inviteFriendBeanDao = new InviteFriendBeanDao(inviteFriendBeanConfig, this);
        payNotificationDao = new PayNotificationDao(payNotificationConfig, this);
        rewardCountDao = new RewardCountDao(rewardCountConfig, this);
        contactBaseDao = new ContactBaseDao(contactBaseConfig, this);
        contactCacheDao = new ContactCacheDao(contactCacheConfig, this);
        userBaseDao = new UserBaseDao(userBaseConfig, this);
        userSayHiDao = new UserSayHiDao(userSayHiConfig, this);
        userSourceDao = new UserSourceDao(userSourceConfig, this);
        visitorDao = new VisitorDao(visitorConfig, this);

        // Maps the entity class to its DAO. The base session's generic calls, such as
        // insert(entity), look the DAO up by the entity's class, so an entity type not registered
        // here fails in those calls.
        registerDao(CallHistory.class, callHistoryDao);
        registerDao(DayCount.class, dayCountDao);
        registerDao(EmojiDbHistory.class, emojiDbHistoryDao);
        registerDao(StickerDbFavorite.class, stickerDbFavoriteDao);
        registerDao(StickerDbHistory.class, stickerDbHistoryDao);
        registerDao(FaceBean.class, faceBeanDao);
        registerDao(GroupChatDB2.class, groupChatDB2Dao);
        registerDao(GroupChatMemberDB2.class, groupChatMemberDB2Dao);
        registerDao(StrangerChatRecordBean.class, strangerChatRecordBeanDao);
        registerDao(InviteFriendBean.class, inviteFriendBeanDao);
        registerDao(PayNotification.class, payNotificationDao);
        registerDao(RewardCount.class, rewardCountDao);
        registerDao(ContactBase.class, contactBaseDao);
        registerDao(ContactCache.class, contactCacheDao);
        registerDao(UserBase.class, userBaseDao);
        registerDao(UserSayHi.class, userSayHiDao);
        registerDao(UserSource.class, userSourceDao);
        // Once this line runs, all eighteen entity classes resolve to a DAO.
        registerDao(Visitor.class, visitorDao);
    }

    /**
     * Returns the instance built in the constructor; every call gives the same DAO, which shares
     * this session's identity cache.
     */
    public CallHistoryDao getCallHistoryDao() {
        return callHistoryDao;
    }

    public ContactBaseDao getContactBaseDao() {
        return contactBaseDao;
    }

    public DayCountDao getDayCountDao() {
        return dayCountDao;
    }

    public GroupChatDB2Dao getGroupChatDB2Dao() {
        return groupChatDB2Dao;
    }

    public GroupChatMemberDB2Dao getGroupChatMemberDB2Dao() {
        return groupChatMemberDB2Dao;
    }

    public InviteFriendBeanDao getInviteFriendBeanDao() {
        return inviteFriendBeanDao;
    }

    public PayNotificationDao getPayNotificationDao() {
        return payNotificationDao;
    }

    public RewardCountDao getRewardCountDao() {
        return rewardCountDao;
    }

    public UserBaseDao getUserBaseDao() {
        return userBaseDao;
    }

    /**
     * Eight DAOs, among them the emoji and sticker ones, have no getter here and are reached only
     * through the entity-class registration.
     */
    public VisitorDao getVisitorDao() {
        return visitorDao;
    }
}
