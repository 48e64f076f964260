/*
 * Holds the string keys that tag recommended-contact add and accept notifications and the auto
 * add-friend share card.
 */
package vchat.common.im;

public class IMConstants {
    /**
     * 对推荐联系人通知的添加
     */
    public static String addOther = "add_other";
    /**
     * 对推荐联系人消息的接受
     */
    public static String acceptOther = "accept_other";
    /**
     * 自动添加好友分享卡片
     */
    public static String autoAddFriendShare = "auto_addfriend_share";
    /**
     * 对通知的消息，已经互相已经互相添加成功
     */
    public static String acceptOtherAccept = "accept_other_accept";
}
