/*
 * Answers unread-message questions for other modules behind the ARouter path
 * "/message/model/query", taking the count from RongyunUtily.
 */
package vchat.faceme.message.provider.messageprovider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import vchat.common.im.RongyunUtily;
import vchat.common.provider.message.IMessageQueryProvider;

@Route(path = "/message/model/query")
public class MessageQueryProvider implements IMessageQueryProvider {

    @Override
    public boolean hasUnreadMessages() {
        // True only for a count above zero, so zero or a negative count both read as nothing
        // unread.
        return getUnreadCount() > 0;
    }

    @Override
    public int getUnreadCount() {
        return RongyunUtily.getInstance().getUnreadCount();
    }

    @Override
    public void init(Context context) {

    }
}
