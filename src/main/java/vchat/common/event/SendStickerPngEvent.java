/*
 * Declares a single boolean query method, isSendable, and no fields.
 */
package vchat.common.event;

public class SendStickerPngEvent {
    public boolean isSendable() {
        throw null;
    }
}
