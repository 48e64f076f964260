/*
 * Holds one entry of a room's message stream. The int type, one of the ROOMMESSAGE_TYPE_
 * constants, says which payload fields matter, and for notification entries notifyAction picks one
 * of the NTF_ codes. Every field is package-private and has a plain getter and setter, so an entry
 * is filled through setters and read back through getters. Nothing checks that type and the filled
 * fields agree.
 */
package vchat.common.im.bean;

import io.rong.imlib.model.MessageContent;

import vchat.common.entity.RoomUser;
import vchat.common.entity.WebLink;
import vchat.common.voice.Adventure;

public class RoomMessage {
    /**
     * Values for type. The class stores whatever int is set and never checks it against this list.
     */
    public static final int ROOMMESSAGE_TYPE_TEXT = 0;
    public static final int ROOMMESSAGE_TYPE_NTF = 1;
    public static final int ROOMMESSAGE_TYPE_GIFT = 2;
    public static final int ROOMMESSAGE_TYPE_WELCOME = 3;
    public static final int ROOMMESSAGE_TYPE_CHATGUIDE = 4;
    public static final int ROOMMESSAGE_TYPE_DICE = 5;
    public static final int ROOMMESSAGE_TYPE_FINGERGUESSING = 6;
    public static final int ROOMMESSAGE_TYPE_ADVENTURE = 7;
    public static final int ROOMMESSAGE_TYPE_WEBLIKE = 8;
    public static final int ROOMMESSAGE_TYPE_WHEEL_START = 9;
    public static final int ROOMMESSAGE_TYPE_WHEEL_END = 10;


    /**
     * Values for notifyAction. They start at 1, so the default 0 of a fresh object matches none of
     * them.
     */
    public static final int NTF_NOTICE = 1;
    public static final int NTF_MODIFYNOTICE = 2;
    public static final int NTF_ENTERROOM = 3;
    public static final int NTF_LEAVEROOM = 4;
    public static final int NTF_NOTICE_DISPLAY = 5;




    int type;
    String textContent;
    int notifyAction;//通知类型，进房间，退出房间等
    RoomUser user;//进退通知的用户
    long winDiamond;//骰子输了or赢了
    Adventure adventure;
    String ntfMessage;
    WebLink mWebLink;

    /**
     * The raw IM payload, kept next to the unpacked fields. It is written by setContent but read
     * by getMessageContent, so the two names differ.
     */
    MessageContent content;        //消息内容



    public Adventure getAdventure() {
        return adventure;
    }

    public MessageContent getMessageContent() {
        return content;
    }

    public int getNotifyAction() {
        return notifyAction;
    }

    public String getNtfMessage() {
        return ntfMessage;
    }

    public String getTextContent() {
        return textContent;
    }

    public int getType() {
        return type;
    }

    public RoomUser getUser() {
        return user;
    }

    public WebLink getWebLink() {
        return mWebLink;
    }

    public long getWinDiamond() {
        return winDiamond;
    }

    public void setAdventure(Adventure adventure) {
        this.adventure = adventure;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public void setNotifyAction(int notifyAction) {
        this.notifyAction = notifyAction;
    }

    public void setNtfMessage(String ntfMessage) {
        this.ntfMessage = ntfMessage;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(RoomUser user) {
        this.user = user;
    }

    public void setWinDiamond(long winDiamond) {
        this.winDiamond = winDiamond;
    }

    /**
     * The setter keeps the field's m prefix in its name, unlike getWebLink, so search for both
     * names when renaming.
     */
    public void setmWebLink(WebLink mWebLink) {
        this.mWebLink = mWebLink;
    }

}
