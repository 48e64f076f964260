/*
 * Lists share content items, one per share line, each with a link, title, description, image and
 * nickname. The constants give the display names of the share channels.
 */
package vchat.common.entity.response;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

import java.util.List;

public class ShareContentResponse extends BaseResponse {
    /**
     * Display names the code can compare with a line name or show for each channel.
     */
    public static final String CHANNEL_NAME_WECHAT = "微信";
    public static final String CHANNEL_NAME_WECHAT_MOMENTS = "微信朋友圈";
    public static final String CHANNEL_NAME_QQ = "QQ";
    public static final String CHANNEL_NAME_QZONE = "QQ空间";

    public List<ShareContentItem> list;


    /**
     * Non-static inner class; every field maps to the snake_case or plain key named in its
     * annotation.
     */
    public class ShareContentItem {
        @SerializedName("line_id")
        public int lineId;
        @SerializedName("line_name")
        public String lineName;
        @SerializedName("link")
        public String link;
        @SerializedName("title")
        public String title;
        @SerializedName("desc")
        public String desc;
        @SerializedName("image")
        public String image;
        @SerializedName("nickname")
        public String nickname;
    }
}
