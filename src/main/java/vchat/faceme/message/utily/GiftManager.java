/*
 * Process-wide holder of one int count. The shared instance is created on first `getInstance` call
 * through the nested holder class. The count starts at 0 and is a plain field with no
 * synchronization. The constructor is public, so separately created instances keep counts apart
 * from the shared one.
 */
package vchat.faceme.message.utily;

public class GiftManager {
    private static final class HOLDER {
        public static final GiftManager INSTANCE = new GiftManager();
    }

    public static final GiftManager getInstance() {
        return HOLDER.INSTANCE;
    }

    int count = 0;

    public GiftManager() {
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
