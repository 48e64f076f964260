/*
 * Holds one emoji character sequence, fixed at construction because the class has no setter.
 */
package vchat.common.event;

public final class AddEmojiEvent {

    private CharSequence emoji;

    public AddEmojiEvent(CharSequence emoji) {
        this.emoji = emoji;
    }

    public CharSequence getEmoji() {
        return emoji;
    }
}
