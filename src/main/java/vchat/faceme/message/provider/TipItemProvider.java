package vchat.faceme.message.provider;

import com.chad.library.adapter.base.BaseViewHolder;

import vchat.common.greendao.im.ImTipBean;
import vchat.common.im.bean.DisplayMessage;
import vchat.faceme.message.R;
import vchat.faceme.message.provider.base.BaseMessageItemProvider;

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
        helper.setText(R.id.message_tip, ((ImTipBean) message.getContent()).data);
    }
}
