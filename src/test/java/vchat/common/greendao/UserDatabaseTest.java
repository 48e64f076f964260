/*
 * Tests the per-user greenDAO storage under Robolectric. StorageProvider gives one StorageContext
 * per uid, and each context holds its own database file. Through it the tests check saving and
 * reading user and call rows, the day counters, merging a newer UserBase into a User, upgrading
 * from a version-2 file, group columns, reward counts and the relation-bit query. KlCore is
 * initialised first in setUp.
 */
package vchat.common.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kevin.core.app.KlCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import vchat.common.DaoSession;
import vchat.common.GroupChatDB2Dao;
import vchat.common.UserBaseDao;
import vchat.common.greendao.call.CallHistory;
import vchat.common.greendao.groupchat.GroupChatDB2;
import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.DayCountManager;
import vchat.common.manager.RewardManager;
import vchat.common.mvp.StorageContext;
import vchat.common.provider.StorageProvider;

@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        KlCore.init(app);
    }

    // Each test uses its own uids: DbManager keeps one open database per uid for the process.

    @Test
    public void rowsAreSavedAndReadBackInTheUsersDatabase() {
        StorageContext storage = StorageProvider.getInstanceLazy().getContext(1001L);
        DaoSession session = storage.getCurManager().getDaoSession();
        UserBase user = new UserBase(2002L, "g2002", "ry2002", 3, 3, "Ann", "https://a/ann.png", 1,
                "Annie", "", 1, 123L);
        session.getUserBaseDao().insert(user);
        // The third argument, 2002, is the key; the load below reads the row back by it.
        session.getCallHistoryDao().insert(new CallHistory(2, "ry2002", 2002L, 456L, 30L, 1, 0));

        assertEquals(user, session.getUserBaseDao().load(2002L));
        CallHistory call = session.getCallHistoryDao().load(2002L);
        assertEquals(30L, call.getCallDuration());
        // getUser resolves the UserBase row with the same user id, hence "Ann".
        assertEquals("Ann", call.getUser().getNickname());

        DayCountManager dayCounts = DayCountManager.Companion.getInstanceLazy();
        // Counts for a key start at 0 and rise by one per call: 1, then 2. A key never incremented
        // reads 0.
        assertEquals(1, dayCounts.incrementCount("newbie", storage));
        assertEquals(2, dayCounts.incrementCount("newbie", storage));
        assertEquals(2, dayCounts.getCount("newbie", storage));
        assertEquals(0, dayCounts.getCount("nearby", storage));
    }

    @Test
    public void aNewerBaseMergedIntoAUserBringsItsVipAndLevel() {
        User user = new User(2003L, "g2003", "ry2003", 3, "Cal", "https://a/cal.png", "", 1, "", "", 100L, 0,
                "", "", "", null, "", null, 0, null, null, 0, 1, 1);
        user.setUserBase(new UserBase(2003L, "g2003", "ry2003", 4, 3, "Cal", "https://a/cal.png", 1,
                "", "", 1, 200L));

        // The base's newer values replace the user's: level 3 becomes 4 and update time 100
        // becomes 200.
        assertTrue(user.isVip());
        assertEquals(4, user.getLevel());
        assertEquals(200L, user.getUpdateTime());
    }

    @Test
    public void twoUsersGetTwoDatabases() {
        StorageContext first = StorageProvider.getInstanceLazy().getContext(3001L);
        StorageContext second = StorageProvider.getInstanceLazy().getContext(3002L);
        // The same uid gives back the same cached context rather than a new one.
        assertSame(first, StorageProvider.getInstanceLazy().getContext(3001L));

        first.getCurManager().getDaoSession().getUserBaseDao()
                .insert(new UserBase(5L, "g5", "ry5", 0, 0, "Eve", null, 2, null, null, 0, 1L));

        // A row written through the first context does not show in the second, because each uid
        // has its own file.
        assertEquals(1, first.getCurManager().getDaoSession().getUserBaseDao().count());
        assertEquals(0, second.getCurManager().getDaoSession().getUserBaseDao().count());
        assertTrue(app.getDatabasePath("user_db_3001.db").exists());
        assertTrue(app.getDatabasePath("user_db_3002.db").exists());
    }

    @Test
    public void upgradeFromAnOlderSchemaKeepsTheRows() {
        // A version 2 database: its USER_BASE lacks level, remarked, vip and updateTime.
        SQLiteOpenHelper old = new SQLiteOpenHelper(app, "user_db_4001.db", null, 2) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE \"USER_BASE\" (\"userId\" INTEGER PRIMARY KEY NOT NULL ,"
                        + "\"globalId\" TEXT,\"ryId\" TEXT,\"relation\" INTEGER NOT NULL ,\"nickname\" TEXT,"
                        + "\"avatar\" TEXT,\"sex\" INTEGER NOT NULL ,\"remark\" TEXT)");
                db.execSQL("CREATE TABLE \"VISITOR\" (\"userId\" INTEGER PRIMARY KEY NOT NULL ,"
                        + "\"accessTime\" INTEGER NOT NULL ,\"isRead\" INTEGER NOT NULL )");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        ContentValues row = new ContentValues();
        row.put("userId", 9L);
        row.put("ryId", "ry9");
        row.put("relation", 3);
        row.put("nickname", "Bob");
        row.put("sex", 1);
        old.getWritableDatabase().insert("USER_BASE", null, row);
        // Closed so that the app's own helper can open the file and upgrade it.
        old.close();

        // A new StorageContext opens the old file directly, which runs the app's upgrade.
        DaoSession session = new StorageContext(4001L).getCurManager().getDaoSession();

        UserBase bob = session.getUserBaseDao().load(9L);
        assertEquals("Bob", bob.getNickname());
        assertEquals("ry9", bob.getRyId());
        assertEquals(3, bob.getRelation());
        // Columns added by the upgrade take their defaults: vip 0 and remarked null.
        assertEquals(0, bob.getVip());
        assertNull(bob.getRemarked());
        // The insert works, so the upgrade created the call-history table that the version-2 file
        // lacked.
        session.getCallHistoryDao().insert(new CallHistory(1, "ry9", 9L, 2L, 3L, 0, 0));
        assertEquals(1, session.getCallHistoryDao().count());
    }

    @Test
    public void groupColumnsLandInTheirFields() {
        DaoSession session = StorageProvider.getInstanceLazy().getContext(5001L).getCurManager().getDaoSession();
        session.getGroupChatDB2Dao().insert(new GroupChatDB2(9L, "rg9", "Team", "t.png", "hello", 1L, 2L, 77L, 1));

        // Looks the row up by its Rongyun group id so that the check covers that column too.
        GroupChatDB2 group = session.getGroupChatDB2Dao().queryBuilder()
                .where(GroupChatDB2Dao.Properties.RongyunGroupId.eq("rg9")).unique();
        assertEquals("Team", group.getName());
        assertEquals("t.png", group.getAvatar());
        assertEquals("hello", group.getNotice());
        assertEquals(77L, group.getMaster_user_id());
        assertEquals(1, group.getMute());
    }

    @Test
    public void rewardCountIsSavedAgainUnderItsModel() {
        StorageContext storage = StorageProvider.getInstanceLazy().getContext(6001L);
        RewardManager rewards = RewardManager.getInstanceLazy();
        rewards.addReward("nearby", 3, storage, false);
        rewards.consumeReward("nearby", storage, false);

        // 3 added minus 1 consumed leaves 2, kept in one row for "nearby" rather than one row per
        // change.
        assertEquals(2, rewards.getRewardCount("nearby", storage));
        assertEquals(1, storage.getCurManager().getDaoSession().getRewardCountDao().count());
    }

    @Test
    public void relationBitConditionFindsUsersWithThatBit() {
        UserBaseDao users = StorageProvider.getInstanceLazy().getContext(7001L).getCurManager().getDaoSession()
                .getUserBaseDao();
        // User 1 has both friend bits, user 2 only the block bit, and user 3 only the owner-friend
        // bit.
        users.insert(new UserBase(1L, "g1", "ry1", 0, UserBase.RelationOwnerFriend | UserBase.RelationOtherFriend,
                "A", null, 0, null, null, 0, 0L));
        users.insert(new UserBase(2L, "g2", "ry2", 0, UserBase.RelationOtherBlock, "B", null, 0, null, null, 0, 0L));
        users.insert(new UserBase(3L, "g3", "ry3", 0, UserBase.RelationOwnerFriend, "C", null, 0, null, null, 0, 0L));

        List<UserBase> friends = users.queryBuilder()
                .where(DBHelper.createPropertyCondition(UserBaseDao.Properties.Relation, UserBase.RelationOtherFriend))
                .list();
        // Only user 1 has the other-friend bit; user 3's owner-friend bit does not match it.
        assertEquals(1, friends.size());
        assertEquals(1L, friends.get(0).getUserId());
        // The block bit finds user 2, so the condition works for each bit it is given.
        assertFalse(users.queryBuilder()
                .where(DBHelper.createPropertyCondition(UserBaseDao.Properties.Relation, UserBase.RelationOtherBlock))
                .list().isEmpty());
    }
}
