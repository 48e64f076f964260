/*
 * Holds a typed extra payload for a message as a Gson-serialisable object with a type code, a
 * content string and translation fields. For GIF_INFO the content string is itself the JSON of a
 * PreHandlerGifInfo, so reading it back takes two parses: first the outer MessageExtra, then its
 * content. The enum maps stored integer type codes to named constants.
 */
package vchat.common.greendao.im;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.GsonUtils;
import com.kevin.core.utils.GsonUtil;

public class MessageExtra {
    private String content;
    private int type;

    private String translateContent;
    int translateStatus;

    public MessageExtra(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public static MessageExtra getExtraInfo(String info) {
        // Yields whatever GsonUtil.fromJson returns for unparsable input; callers here check for null.
        return GsonUtil.fromJson(info, MessageExtra.class);
    }

    /**
     * Parses the outer object, then its content as gif info, without checking that type is
     * GIF_INFO; a null outer result gives null.
     */
    public static PreHandlerGifInfo getGifExtraInfo(String info) {
        MessageExtra extra = GsonUtil.fromJson(info, MessageExtra.class);
        if (extra != null) {
            return extra.getPreGifInfo();
        }
        return null;
    }

    public String getContent() {
        return content;
    }

    public PreHandlerGifInfo getPreGifInfo() {
        return GsonUtil.fromJson(content, PreHandlerGifInfo.class);
    }

    public String getTranslateContent() {
        return translateContent;
    }

    public int getTranslateStatus() {
        return translateStatus;
    }

    /**
     * Gif layout data serialised into a MessageExtra's content; each obtain overload leaves the
     * fields it doesn't take at null or zero, so obtain(720, 1280) keeps downloadUrl and textPath
     * null and x, y and weight at 0.
     */
    public static class PreHandlerGifInfo {
        public String downloadUrl;
        public String textPath;
        public float x;
        public float y;
        public int mp4width;
        public int mp4height;
        public float weight;

        public static MessageExtra obtain(String downloadUrl, String textPath, int mp4width, int mp4height, float x, float y,
                                          float weight) {
            PreHandlerGifInfo info = new PreHandlerGifInfo();
            info.downloadUrl = downloadUrl;
            info.textPath = textPath;
            info.x = x;
            info.y = y;
            info.mp4width = mp4width;
            info.mp4height = mp4height;
            info.weight = weight;
            return new MessageExtra(info);
        }

        public static MessageExtra obtain(int mp4width, int mp4height) {
            PreHandlerGifInfo info = new PreHandlerGifInfo();
            info.mp4width = mp4width;
            info.mp4height = mp4height;
            return new MessageExtra(info);
        }

        public static MessageExtra obtain(String downloadUrl) {
            PreHandlerGifInfo info = new PreHandlerGifInfo();
            info.downloadUrl = downloadUrl;
            return new MessageExtra(info);
        }
    }

    /**
     * Always tags the extra as GIF_INFO and stores info as a JSON string rather than a nested
     * object.
     */
    public MessageExtra(PreHandlerGifInfo info) {
        this.type = MessageExtraType.GIF_INFO.getValue();
        this.content = GsonUtil.toJson(info);
    }

    public int getType() {
        return type;
    }

    public void setTranslateContent(String translateContent) {
        this.translateContent = translateContent;
    }

    public void setTranslateStatus(int translateStatus) {
        this.translateStatus = translateStatus;
    }

    public enum MessageExtraType {
        BLACK(0),
        FAKE_INFO(1),
        GIF_INFO(2);
        /**
         * This initializer is always overwritten, since every constant passes a value to the
         * constructor.
         */
        private int value = 1;

        private MessageExtraType(int value) {
            this.value = value;
        }

        /**
         * Looks up a constant by its code and falls back to BLACK for unknown codes, so 5 yields
         * BLACK.
         */
        public static MessageExtraType setValue(int value) {
            for (MessageExtraType type : MessageExtraType.values()) {
                if (value == type.getValue()) {
                    return type;
                }
            }
            return BLACK;
        }

        public int getValue() {
            return value;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }
}
