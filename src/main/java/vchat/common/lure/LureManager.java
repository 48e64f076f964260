package vchat.common.lure;

import android.animation.ValueAnimator;
import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.kevin.core.http.net.RestClient;

import java.util.List;

import io.rong.imlib.model.Message;
import vchat.common.entity.LureInfo;
import vchat.common.greendao.im.ImTextBean;
import vchat.common.im.ImMessageUtily;
import vchat.common.im.RongyunUtily;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.widget.dialog.OnlineListDialog;
import vchat.common.widget.dialog.RoomPayListDialog;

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
     * Asks the server for the lure offer of a page (1: the main page, 2: the match page), on the
     * calling thread.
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
        OnlineListDialog dialog = new OnlineListDialog(users, info.getMsgContent());
        dialog.setListener(this::sendToUsers);
        dialog.showDialog(((FragmentActivity) activity).getSupportFragmentManager());
    }

    /**
     * The pay list for the offer's product. With keepOffer the offer is kept, so its online users
     * are shown once paid. The pulse of the button the user tapped stops while the list is up and
     * goes on when it is closed without paying.
     */
    public void showRoomPayDialog(FragmentManager manager, LureInfo lure, boolean keepOffer, ValueAnimator pulse) {
        if (lure == null || lure.getProduct() == null) {
            return;
        }
        setLureInfo(keepOffer ? lure : null);
        if (pulse != null) {
            pulse.pause();
        }
        RoomPayListDialog dialog = new RoomPayListDialog(lure.getProduct(), "58");
        dialog.setCallBack(() -> {
            if (pulse != null) {
                pulse.resume();
            }
        });
        dialog.showDialog(manager);
    }

    /** Sends the offer's message to each of the users picked, as a text in a private chat. */
    public void sendToUsers(String message, List<LureInfo.OnlineUser> users) {
        if (users == null) {
            return;
        }
        for (LureInfo.OnlineUser user : users) {
            ImTextBean text = ImMessageUtily.getInstance().createPlainTextMessage(message, user);
            RongyunUtily.getInstance().sendMessage(user.getRyId(), text, null, Message.SentStatus.SENT,
                    DisplayConversation.DisplayConversationType.PRIVATE, null);
        }
    }
}
