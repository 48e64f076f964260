/*
 * Shows a verification notice's content in a plain text bubble, under view type 132.
 */
package vchat.faceme.message.provider;

import com.chad.library.adapter.base.BaseViewHolder;

import vchat.common.greendao.im.ImVerificationNtfMessage;
import vchat.common.im.bean.DisplayMessage;
import vchat.faceme.message.R;
import vchat.faceme.message.provider.base.BaseMessageItemProvider;

/**
 * The notice a verification sends, shown as a text message.
 */
public class VerificationTextItemProvider extends BaseMessageItemProvider {

    public VerificationTextItemProvider(IDataGet dataGet) {
        super(dataGet);
    }

    @Override
    public int viewType() {
        return 132;
    }

    @Override
    public int layout() {
        return R.layout.message_item_text;
    }

    @Override
    protected void convertContent(BaseViewHolder helper, DisplayMessage message, int position) {
        // The text comes from getContent on the ImVerificationNtfMessage; the cast throws
        // ClassCastException for content of any other type.
        helper.setText(R.id.message_content, ((ImVerificationNtfMessage) message.getContent()).getContent());
    }
}
