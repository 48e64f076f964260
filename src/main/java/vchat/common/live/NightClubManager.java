package vchat.common.live;

import java.util.ArrayList;
import java.util.List;

import vchat.common.entity.RoomUser;
import vchat.common.greendao.im.room.ImNightClubCostBean;
import vchat.common.greendao.im.room.ImNightClubEnterBean;
import vchat.common.greendao.im.room.ImNightClubGiftBean;

/**
 * The night club the user is in: whether there is one, its room, the last action its messages
 * told of, the video playing, its gifts and the coins it has cost. Room messages feed it.
 */
public class NightClubManager {

    private static final class HOLDER {
        public static final NightClubManager instance = new NightClubManager();
    }

    public static NightClubManager getInstance() {
        return HOLDER.instance;
    }

    private boolean inClub;
    private int roomId;
    private int actionType;
    private RoomUser actionUser;
    private String videoUrl;
    private int videoDuration;
    private final List<ImNightClubGiftBean> gifts = new ArrayList<>();
    private int costCoins;

    public synchronized boolean isInClub() {
        return inClub;
    }

    public synchronized void handleActionTypeOne(RoomUser user) {
        onAction(1, user);
    }

    public synchronized void handleActionTypeTwo(RoomUser user) {
        onAction(2, user);
    }

    public synchronized void handleActionTypeThree() {
        onAction(3, null);
    }

    public synchronized void handleActionTypeFour(RoomUser user) {
        onAction(4, user);
    }

    private void onAction(int type, RoomUser user) {
        actionType = type;
        actionUser = user;
    }

    /** Into the club: from now on it is the user's place and its messages count. */
    public synchronized void enterClub() {
        inClub = true;
    }

    /** The club moves to the room. */
    public synchronized void onEnterRoom(int roomId) {
        this.roomId = roomId;
    }

    /** A short video plays in the club. */
    public synchronized void onEnterVideo(ImNightClubEnterBean bean) {
        videoUrl = bean.getVideo_url();
        videoDuration = bean.getVideo_duration();
    }

    public synchronized void onGiftMessage(ImNightClubGiftBean bean) {
        gifts.add(bean);
    }

    public synchronized void onCostMessage(ImNightClubCostBean bean) {
        costCoins += bean.getX_coin();
    }

    /** Out of the club: its state is dropped. */
    public synchronized void release() {
        inClub = false;
        roomId = 0;
        actionType = 0;
        actionUser = null;
        videoUrl = null;
        videoDuration = 0;
        gifts.clear();
        costCoins = 0;
    }
}
