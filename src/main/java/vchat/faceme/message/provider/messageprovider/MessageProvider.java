/*
 * Message provider reached through the router, which deletes conversations and reports the current
 * conversation target. Each conversation delete method picks a conversation type, asks
 * RongyunUtily to clear that conversation's messages, and then removes the conversation. Clearing
 * reports back through a callback, and only its success posts a GetMessageEvent that carries the
 * target id with notify set. Deleting by user id does no IM work here and only posts a
 * DeleteFriendEvent for subscribers to handle.
 */
package vchat.faceme.message.provider.messageprovider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.greenrobot.eventbus.EventBus;

import vchat.common.event.DeleteFriendEvent;
import vchat.common.event.GetMessageEvent;
import vchat.common.im.RongyunUtily;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.provider.message.IMessageProvider;

@Route(path = "/message/model/handle")
public class MessageProvider implements IMessageProvider {

    @Override
    public void deleteMessagesByUserId(long userId) {
        DeleteFriendEvent deleteFriendEvent = new DeleteFriendEvent();
        deleteFriendEvent.setUserId(userId);
        EventBus.getDefault().post(deleteFriendEvent);
    }

    @Override
    public String getCurrentTargetId() {
        // Reads state that ConversationProvider's setter holds, so it is null until that setter
        // has run.
        return ConversationProvider.getInstance().getTargetId();
    }

    @Override
    public void deleteSystemConversation(String targetId) {
        DisplayConversation.DisplayConversationType type = DisplayConversation.DisplayConversationType.SYSTEM;
        clearConversationMessages(type, targetId);
        // Removal is issued right after the clear request without waiting for its callback, so the
        // two steps are not ordered against each other.
        RongyunUtily.getInstance().removeConversation(type, targetId);
    }

    @Override
    public void deleteMessagesByRyId(String targetId) {
        DisplayConversation.DisplayConversationType type = DisplayConversation.DisplayConversationType.PRIVATE;
        clearConversationMessages(type, targetId);
        RongyunUtily.getInstance().removeConversation(type, targetId);
    }


    @Override
    public void deleteGroupConversation(String targetId) {
        DisplayConversation.DisplayConversationType type = DisplayConversation.DisplayConversationType.GROUP;
        clearConversationMessages(type, targetId);
        RongyunUtily.getInstance().removeConversation(type, targetId);
    }


    /**
     * Shared by all three conversation delete methods, which differ only in the conversation type
     * they pass.
     */
    public void clearConversationMessages(DisplayConversation.DisplayConversationType type, String targetId) {
        RongyunUtily.getInstance().clearMessages(type, targetId, new RongyunUtily.RongMessageCallback() {

            // Errors are swallowed, so a failed clear posts no event and listeners get no refresh.
            @Override
            public void onError(Object message, Object errorCode) {

            }

            @Override
            public void onAttached(Object message) {

            }

            // Only a successful clear posts the refresh event; the event carries the cleared
            // target id so subscribers can tell which conversation changed.
            @Override
            public void onSuccess(Object message) {
                GetMessageEvent getMessageEvent = new GetMessageEvent();
                getMessageEvent.notify = true;
                getMessageEvent.setContent(targetId);
                EventBus.getDefault().post(getMessageEvent);
            }
        });
    }

    @Override
    public void init(Context context) {

    }

}
