/*
 * Carries an int pack id fixed at construction, with no setter.
 */
package vchat.common.event;

public class ShowGiftPackEvent {

    private int packId;

    public ShowGiftPackEvent(int packId) {
        this.packId = packId;
    }

    public int getPackId() {
        return packId;
    }
}
