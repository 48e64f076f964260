/*
 * Bundles an int code and a content string, both reached through accessors, with a public
 * DisplayMessage and a public notify flag that defaults to false.
 */
package vchat.common.event;

import vchat.common.im.bean.DisplayMessage;

public class GetMessageEvent {

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    int code;
    String content;

    public DisplayMessage message;

    public boolean notify = false;

}
