package vchat.common.lure;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.kevin.core.http.net.RestClient;

import java.util.List;

import vchat.common.entity.LureInfo;
import vchat.common.widget.dialog.OnlineListDialog;

/**
 * Keeps the lure offer a pay flow was started from, so that once the user has paid the users it
 * offered can be shown.
 */
public class LureManager {

    private static final LureManager INSTANCE = new LureManager();

    private LureInfo lureInfo;

    public static LureManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setLureInfo(LureInfo lureInfo) {
        this.lureInfo = lureInfo;
    }

    public synchronized LureInfo getLureInfo() {
        return lureInfo;
    }

    /**
     * Asks the server for the lure offer of a page (2: the match page), on the calling thread.
     */
    public LureInfo fetchLureInfo(int type) {
        return RestClient.builder()
                .setUrl("/xchat/user/userApi/GetLureInfo")
                .putBodyParam("type", type)
                .syncClient(LureInfo.class)
                .create();
    }

    /**
     * Shows the online users of the offer that was being paid for, once; nothing without one.
     */
    public void showOnlineListDialog(Activity activity) {
        LureInfo info;
        synchronized (this) {
            info = lureInfo;
            lureInfo = null;
        }
        if (info == null || !(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        List<LureInfo.OnlineUser> users = info.getRecommendUsers();
        if (users == null || users.isEmpty()) {
            return;
        }
        new OnlineListDialog(users, "lure").showDialog(((FragmentActivity) activity).getSupportFragmentManager());
    }
}
