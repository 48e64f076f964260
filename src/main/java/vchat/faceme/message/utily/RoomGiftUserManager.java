package vchat.faceme.message.utily;

/**
 * Process-wide holder for a gift count. It is a plain field with no synchronization.
 */
public class RoomGiftUserManager {

    int giftCount = 0;

    /**
     * Initialization-on-demand holder: the instance is created lazily on first getInstance call.
     */
    private static final class HOLDER {
        public static final RoomGiftUserManager INSTANCE = new RoomGiftUserManager();
    }

    public static final RoomGiftUserManager getInstance() {
        return HOLDER.INSTANCE;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }
}
