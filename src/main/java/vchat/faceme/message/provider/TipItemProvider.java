package vchat.faceme.message.provider;

import com.chad.library.adapter.base.BaseViewHolder;

import vchat.common.im.bean.DisplayConversation;
import vchat.common.im.bean.DisplayMessage;
import vchat.faceme.message.R;
import vchat.faceme.message.provider.base.BaseMessageItemProvider;
import vchat.faceme.message.utily.TipMessageFormatContent;

/**
 * A tip line in the middle of the chat.
 */
public class TipItemProvider extends BaseMessageItemProvider {

    public TipItemProvider(IDataGet dataGet) {
        super(dataGet);
    }

    @Override
    public int viewType() {
        return 127;
    }

    @Override
    public int layout() {
        return R.layout.message_item_tip;
    }

    @Override
    protected void convertContent(BaseViewHolder helper, DisplayMessage message, int position) {
        // Worded as the Messages tab words it, with the chat's other user.
        DisplayConversation conversation = new DisplayConversation();
        conversation.setMessage(message);
        conversation.setConversationUser(dataGet.getUser());
        helper.setText(R.id.message_tip, TipMessageFormatContent.getTipText(conversation));
    }
}
