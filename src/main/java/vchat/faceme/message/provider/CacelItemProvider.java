/*
 * Shows a recalled message as a tip line, registered under view type 15, and words it by whether
 * the current user sent the message.
 */
package vchat.faceme.message.provider;

import com.chad.library.adapter.base.BaseViewHolder;


import vchat.common.im.bean.DisplayMessage;
import vchat.faceme.message.R;
import vchat.faceme.message.provider.base.BaseMessageItemProvider;

/**
 * A recalled message: who took it back.
 */
public class CacelItemProvider extends BaseMessageItemProvider {

    public CacelItemProvider(IDataGet dataGet) {
        super(dataGet);
    }

    @Override
    public int viewType() {
        return 15;
    }

    @Override
    public int layout() {
        return R.layout.message_item_tip;
    }

    @Override
    protected void convertContent(BaseViewHolder helper, DisplayMessage message, int position) {
        // isSent comes from the base provider: a message the user sent gets the "recalled by you"
        // string, and any other gets the general recalled string.
        helper.setText(R.id.message_tip, isSent(message) ? R.string.message_recalled_by_you : R.string.message_recalled);
    }
}
