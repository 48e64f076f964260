package vchat.faceme.message.view.viewholder;

import android.content.Context;

/**
 * What the conversation list's rows ask their adapter for.
 */
public interface IConversationListDataGet {
    Context onGetContext();
}
