/*
 * Sends a message with MessageExtra data through RongyunUtily's client. On success it broadcasts
 * the resulting DisplayMessage on the default EventBus as a SendMessageEvent, then passes it to
 * the optional callback.
 */
package vchat.common.im;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

import org.greenrobot.eventbus.EventBus;

import vchat.common.event.SendMessageEvent;
import vchat.common.greendao.im.MessageExtra;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.im.bean.DisplayMessage;

public class StrangerChatManager {


    public static void sendStrangerMessage(int targetType, String targetId, MessageContent content, MessageExtra extra, IInsertFakeMessage insertCallback) {
        // targetType is converted to a DisplayConversationType before sending. The error branch is
        // empty, so on failure no event is posted and insertCallback is not called.
        RongyunUtily.getClient().sendMessageWithExtra(targetId, content, extra, DisplayConversation.DisplayConversationType.setValue(targetType), new RongyunUtily.RongResultCallBack<DisplayMessage>() {
            @Override
            public void onSuccess(DisplayMessage displayMessage) {
                SendMessageEvent event = new SendMessageEvent();
                event.message = displayMessage;
                EventBus.getDefault().post(event);
                if (insertCallback != null) {
                    insertCallback.onFakeMessageInserted(displayMessage);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    public interface IInsertFakeMessage{
        void onFakeMessageInserted(DisplayMessage displayMessage);
    }
}
