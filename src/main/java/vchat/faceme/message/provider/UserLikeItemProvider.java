/*
 * Shows the text that an ImMatchLikeBean carries as a tip line, under view type 133.
 */
package vchat.faceme.message.provider;

import com.chad.library.adapter.base.BaseViewHolder;

import vchat.common.greendao.im.ImMatchLikeBean;
import vchat.common.im.bean.DisplayMessage;
import vchat.faceme.message.R;
import vchat.faceme.message.provider.base.BaseMessageItemProvider;

/**
 * The line a like from a match leaves in the chat.
 */
public class UserLikeItemProvider extends BaseMessageItemProvider {

    public UserLikeItemProvider(IDataGet dataGet) {
        super(dataGet);
    }

    @Override
    public int viewType() {
        return 133;
    }

    @Override
    public int layout() {
        return R.layout.message_item_tip;
    }

    @Override
    protected void convertContent(BaseViewHolder helper, DisplayMessage message, int position) {
        // The text is shown exactly as it is carried in the bean's content field, without any
        // formatting by the app.
        helper.setText(R.id.message_tip, ((ImMatchLikeBean) message.getContent()).content);
    }
}
