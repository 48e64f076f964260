/*
 * Shows a shared card as a text bubble with the card's title, under view type 130, and passes a
 * tap on it to dataGet.onCardClick.
 */
package vchat.faceme.message.provider;

import com.chad.library.adapter.base.BaseViewHolder;

import vchat.common.greendao.im.ImCardInfoBean;
import vchat.common.im.bean.DisplayMessage;
import vchat.faceme.message.R;
import vchat.faceme.message.provider.base.BaseMessageItemProvider;

/**
 * A group's card shared in the chat; a tap opens it.
 */
public class GroupShareItemProvider extends BaseMessageItemProvider {

    public GroupShareItemProvider(IDataGet dataGet) {
        super(dataGet);
    }

    @Override
    public int viewType() {
        return 130;
    }

    @Override
    public int layout() {
        return R.layout.message_item_text;
    }

    @Override
    protected void convertContent(BaseViewHolder helper, DisplayMessage message, int position) {
        ImCardInfoBean card = (ImCardInfoBean) message.getContent();
        helper.setText(R.id.message_content, card.title);
        // Each bind sets a fresh listener that captures this message's card, so a recycled row
        // never opens the card of the message it showed before.
        helper.getView(R.id.message_content).setOnClickListener(v -> dataGet.onCardClick(card));
    }
}
