/*
 * A voice room user with an id and two string states, mute and voice. Equality and hashing use
 * userId only.
 */
package vchat.common.entity.response;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class VoiceRoomUserBean {
    @SerializedName("user_id")
    public int userId;

    /**
     * 是否被静音
     */
    public String mute;
    /**
     * 是否在说话
     */
    public  String voice;

    /**
     * Only userId is compared, so two beans for the same user with different mute or voice values
     * are equal, and a HashSet keeps just one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VoiceRoomUserBean that = (VoiceRoomUserBean) o;
        return userId == that.userId;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field equals compares, keeping the equals and hashCode contract.
        return Objects.hash(userId);
    }
}
