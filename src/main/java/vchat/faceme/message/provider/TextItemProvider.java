/*
 * Shows a text message's content in a text bubble, under view type 63.
 */
package vchat.faceme.message.provider;

import com.chad.library.adapter.base.BaseViewHolder;

import vchat.common.greendao.im.ImTextBean;
import vchat.common.im.bean.DisplayMessage;
import vchat.faceme.message.R;
import vchat.faceme.message.provider.base.BaseMessageItemProvider;

/**
 * A text message.
 */
public class TextItemProvider extends BaseMessageItemProvider {

    public TextItemProvider(IDataGet dataGet) {
        super(dataGet);
    }

    @Override
    public int viewType() {
        return 63;
    }

    @Override
    public int layout() {
        return R.layout.message_item_text;
    }

    @Override
    protected void convertContent(BaseViewHolder helper, DisplayMessage message, int position) {
        // The cast assumes ImTextBean content; a message whose content is of another type throws
        // ClassCastException here.
        helper.setText(R.id.message_content, ((ImTextBean) message.getContent()).content);
    }
}
