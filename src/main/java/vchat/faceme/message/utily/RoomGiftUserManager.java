package vchat.faceme.message.utily;

/**
 * Process-wide holder for the selected recipient's position. It is a plain field with no
 * synchronization.
 */
public class RoomGiftUserManager {

    int selectedPosition = 0;

    /**
     * Initialization-on-demand holder: the instance is created lazily on first getInstance call.
     */
    private static final class HOLDER {
        public static final RoomGiftUserManager INSTANCE = new RoomGiftUserManager();
    }

    public static final RoomGiftUserManager getInstance() {
        return HOLDER.INSTANCE;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
