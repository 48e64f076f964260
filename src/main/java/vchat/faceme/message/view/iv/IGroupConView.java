package vchat.faceme.message.view.iv;

import java.util.List;

import vchat.common.im.bean.DisplayMessage;
import vchat.common.model.GroupChatInfo;
import vchat.common.mvp.ForegroundView;

/**
 * The group conversation screen as its presenter drives it.
 */
public interface IGroupConView extends ForegroundView {

    /** The group with its members, as the store or the server tells it. */
    void updateGroupInfo(GroupChatInfo groupInfo);

    /** The group could not be loaded: the screen tells so and closes. */
    void onGroupLoadFailed();

    /** Whether the user is in the group (the title then opens the group's detail). */
    void setJoined(boolean joined);

    void setTitleMode(int mode);

    /** A page of older messages, oldest first. */
    void appendMessages(List<DisplayMessage> messageList);

    /** A message being sent, shown at once. */
    void showMessage(DisplayMessage message);

    /** The IM took (or failed) the message shown as shown. */
    void onMessageSent(DisplayMessage shown, DisplayMessage now);

    /** Unread messages of all conversations. */
    void setUnreadCount(int unreadCount);
}
