/*
 * Upgrades the greenDAO schema step by step. Each block runs when the stored version is below its
 * threshold, so upgrading from version 2 runs the blocks for below 3, 4, 5 and 7, in that order.
 * Each step goes through runSafely, which reports a failure to Analytics and rethrows it, stopping
 * the upgrade.
 */
package vchat.common.greendao;

import android.content.Context;

import com.kevin.core.utils.LogUtil;

import org.greenrobot.greendao.database.Database;

import vchat.common.CallHistoryDao;
import vchat.common.DaoMaster;
import vchat.common.DayCountDao;
import vchat.common.PayNotificationDao;
import vchat.common.RewardCountDao;
import vchat.common.UserBaseDao;
import vchat.common.VisitorDao;
import vchat.common.analytics.Analytics;

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name) {
        super(context, name);
    }

    private void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            Analytics.getInstance().reportException(e);
            // Only unchecked exceptions can come out of Runnable.run, so the rethrow needs no
            // declaration.
            throw e;
        }
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        LogUtil.debug("kevin_db", "oldversion:" + oldVersion + " newversion:" + newVersion);

        if (oldVersion <= 1) {
            runSafely(() -> VisitorDao.createTable(db, true));
        }

        if (oldVersion < 3) {
            // From version 2 or lower, UserBaseDao is migrated here and again in the below-5
            // block.
            runSafely(() -> MigrationHelper.migrate(db, UserBaseDao.class));
            runSafely(() -> DayCountDao.createTable(db, true));
        }

        if (oldVersion < 4) {
            runSafely(() -> RewardCountDao.createTable(db, true));
        }
        if (oldVersion < 5) {
            runSafely(() -> MigrationHelper.migrate(db, UserBaseDao.class));
        }
        if (oldVersion < 7) {
            runSafely(() -> CallHistoryDao.createTable(db, true));
            runSafely(() -> PayNotificationDao.createTable(db, true));
        }
    }
}
