package vchat.faceme.message.view.iv;

import kotlin.Pair;

/**
 * The message box's view: the auto-reply mark, the visitor counts and the friend requests.
 */
public interface IOtherConversationView {
    /**
     * Shown while an auto reply is set.
     */
    void setAutoReplyMarkVisible(boolean visible);

    /**
     * The visitor counts: unread first, then all.
     */
    void updateCounts(Pair<Long, Long> counts);

    /**
     * The friend requests' count and the newest one's text.
     */
    void updateInvites(long count, String content);
}
