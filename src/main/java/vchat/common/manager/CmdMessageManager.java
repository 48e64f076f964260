package vchat.common.manager;

import com.kevin.core.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

import vchat.common.entity.response.UserInfo;
import vchat.common.im.ImMessageUtily;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.provider.ProviderFactory;

/**
 * Commands to another user's app, sent as log-monitor IM messages that name the command in
 * their tag.
 */
public class CmdMessageManager {
    /** Asks the receiving app to upload its log. */
    public static final String TAG_ASK_LOG = "ask_log";

    private static CmdMessageManager instance;

    public static synchronized CmdMessageManager getLazyInstance() {
        if (instance == null) {
            instance = new CmdMessageManager();
        }
        return instance;
    }

    /**
     * Asks the user uid to upload their log; the user is looked up off the main thread.
     */
    public void askLog(long uid) {
        RxTools2Kt.executeOnIo(new IExec<String>() {
            @Override
            public String load() throws Exception {
                return ProviderFactory.getInstance().getRelationProvider().getUserBase(uid).getRyId();
            }

            @Override
            public void onSuccess(String ryId) {
                UserInfo self = UserManager.getInstance().getUserInfo();
                ImMessageUtily.getInstance().sendLogMonitorMessage(ryId, self.userId, self.nickname, TAG_ASK_LOG, "", null);
            }

            @Override
            public void onError(@NotNull LocaleException e) {
                LogUtil.error("CmdMessageManager", "ask log of " + uid, e);
            }
        });
    }
}
