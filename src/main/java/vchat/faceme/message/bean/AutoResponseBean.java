package vchat.faceme.message.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The user's auto-reply text (GetAutoResponseContent); empty when none is set.
 */
public class AutoResponseBean {
    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }
}
