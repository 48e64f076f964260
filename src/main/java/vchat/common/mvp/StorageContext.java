/*
 * Bundles per-user storage for one uid: a preferences file and a database manager, both looked up
 * once in the constructor and then returned unchanged by the getters.
 */
package vchat.common.mvp;

import com.blankj.utilcode.util.SPUtils;
import com.kevin.core.app.KlCore;

import vchat.common.greendao.DbManager;

public class StorageContext {

    private DbManager dbManager;
    private SPUtils spUtils;
    private long uid;

    public StorageContext(long uid) {
        this.uid = uid;
        spUtils = SPUtils.getInstance(String.valueOf(uid));
        dbManager = DbManager.getInstance(KlCore.getAppContext(), uid);
    }

    public DbManager getCurManager() {
        return dbManager;
    }

    public SPUtils getSpUtils() {
        return spUtils;
    }

    public long getUid() {
        return uid;
    }
}
