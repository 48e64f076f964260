/*
 * Read-only pair of avatar and nickname for one female and one male user. Gson fills each from its
 * snake_case key, and each is null when its key is missing.
 */
package vchat.common.entity;

import com.google.gson.annotations.SerializedName;

public class LureMatchedUser {
    @SerializedName("female_avatar")
    String femaleAvatar;
    @SerializedName("female_nickname")
    String femaleNickname;
    @SerializedName("male_avatar")
    String maleAvatar;
    @SerializedName("male_nickname")
    String maleNickname;

    public String getFemaleAvatar() {
        return femaleAvatar;
    }

    public String getFemaleNickname() {
        return femaleNickname;
    }

    public String getMaleAvatar() {
        return maleAvatar;
    }

    public String getMaleNickname() {
        return maleNickname;
    }
}
