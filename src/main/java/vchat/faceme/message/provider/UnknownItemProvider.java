/*
 * Shows a fixed "unknown message" string in a text bubble for messages registered under view type
 * 8.
 */
package vchat.faceme.message.provider;

import com.chad.library.adapter.base.BaseViewHolder;


import vchat.common.im.bean.DisplayMessage;
import vchat.faceme.message.R;
import vchat.faceme.message.provider.base.BaseMessageItemProvider;

/**
 * A message of a kind this version does not show.
 */
public class UnknownItemProvider extends BaseMessageItemProvider {

    public UnknownItemProvider(IDataGet dataGet) {
        super(dataGet);
    }

    @Override
    public int viewType() {
        return 8;
    }

    @Override
    public int layout() {
        return R.layout.message_item_text;
    }

    @Override
    protected void convertContent(BaseViewHolder helper, DisplayMessage message, int position) {
        // The message's content is never read, so any content type is accepted here.
        helper.setText(R.id.message_content, R.string.message_unknown);
    }
}
