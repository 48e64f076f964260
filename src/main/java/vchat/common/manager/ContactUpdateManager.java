/*
 * Refreshes a contact's stored profile from the server on a new thread. updateIfStale compares the
 * profile's update time with the current time and calls updateUser only once the profile is over a
 * day old. updateUser fetches the user through the relation provider in the background and reports
 * the result, or a failure, to the optional callback.
 */
package vchat.common.manager;

import androidx.annotation.Nullable;

import com.kevin.core.rxtools.RxTools;
import com.kevin.core.utils.LogUtil;

import vchat.common.callback.IRequestCallBack;
import vchat.common.greendao.user.UserBase;
import vchat.common.provider.ProviderFactory;

/**
 * Refreshes a contact's stored profile from the server.
 */
public class ContactUpdateManager {

    /** A stored profile older than this is refreshed when a screen shows it. */
    private static final long STALE_MILLIS = 24 * 60 * 60 * 1000L;

    private static final ContactUpdateManager INSTANCE = new ContactUpdateManager();

    public static ContactUpdateManager getInstance() {
        return INSTANCE;
    }

    public void updateIfStale(UserBase user, @Nullable IRequestCallBack<UserBase> callBack) {
        // A null user does nothing. With STALE_MILLIS = 86,400,000, a profile updated 25 hours ago
        // is 90,000,000 ms old and is refreshed; one exactly 24 hours old is not, because the test
        // is strictly greater.
        if (user != null && System.currentTimeMillis() - user.getUpdateTime() > STALE_MILLIS) {
            updateUser(user.getUserId(), callBack);
        }
    }

    public void updateUser(final long userId, @Nullable final IRequestCallBack<UserBase> callBack) {
        RxTools.runOnNewThread(new RxTools.IRxNewThreadWithError<UserBase>() {
            @Override
            public UserBase doInBackground(Object params) {
                // Runs on the new thread; whatever the provider returns goes to onResult.
                return ProviderFactory.getInstance().getRelationProvider().getUser(userId, true);
            }

            @Override
            public void onResult(UserBase result) {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onException(Throwable e) {
                LogUtil.warn("contact_update", "update " + userId + " failed: " + e);
                if (callBack != null) {
                    // The callback learns only that the refresh failed, because onFailure gets
                    // null; the cause appears only in the warning log.
                    callBack.onFailure(null);
                }
            }
        });
    }
}
