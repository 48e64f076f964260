/*
 * Holds a chat tag's sound, duration and tag id as Gson fills them from JSON, read only through
 * getters; defaults are an empty sound and zeros.
 */
package vchat.common.greendao.user;

import com.google.gson.annotations.SerializedName;

public class UserChatTag {
    @SerializedName("sound")
    private String sound = "";
    @SerializedName("duration")
    private int duration = 0;
    @SerializedName("tag_id")
    private int tag_id = 0;

    public String getSound() {
        return sound;
    }

    public int getDuration() {
        return duration;
    }

    public int getTag_id() {
        return tag_id;
    }
}
