/*
 * Pairs an emoji key with a time value; the constructor takes the key first, and the no-argument
 * constructor leaves the key null and time 0.
 */
package vchat.common.greendao.emotion;

public class EmojiDbHistory {
    private long time = 0;
    private String emojiKey;

    public EmojiDbHistory(String emojiKey,long time) {
        this.emojiKey = emojiKey;
        this.time = time;
    }

    public EmojiDbHistory() {
        super();
    }

    public long getTime() {
        return this.time;
    }


    public String getEmojiKey() {
        return this.emojiKey;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setEmojiKey(String emojiKey) {
        this.emojiKey = emojiKey;
    }
}
