/*
 * Pairs a sound string with a tag id, read and written through plain getters and setters.
 */
package vchat.common.entity;

public class AgreeChatBean {
    private String sound;

    private int tag_id;

    public String getSound() {
        return this.sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public int getTag_id() {
        return this.tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }
}
