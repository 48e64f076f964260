/*
 * Shows a group notice as a tip line, under view type 31. GroupInfoHelper.describeGroupNtf writes
 * the wording straight into the tip's TextView.
 */
package vchat.faceme.message.provider;

import com.chad.library.adapter.base.BaseViewHolder;

import android.widget.TextView;

import vchat.common.greendao.im.ImGroupNtfMessageBean;
import vchat.faceme.message.utily.GroupInfoHelper;
import vchat.common.im.bean.DisplayMessage;
import vchat.faceme.message.R;
import vchat.faceme.message.provider.base.BaseMessageItemProvider;

/**
 * A group notice (made, joined, left, renamed ...), worded by GroupInfoHelper.
 */
public class GroupItemProvider extends BaseMessageItemProvider {

    public GroupItemProvider(IDataGet dataGet) {
        super(dataGet);
    }

    @Override
    public int viewType() {
        return 31;
    }

    @Override
    public int layout() {
        return R.layout.message_item_tip;
    }

    @Override
    protected void convertContent(BaseViewHolder helper, DisplayMessage message, int position) {
        TextView tip = helper.getView(R.id.message_tip);
        // The cast assumes the content is an ImGroupNtfMessageBean; content of any other kind
        // throws ClassCastException during binding.
        GroupInfoHelper.describeGroupNtf((ImGroupNtfMessageBean) message.getContent(), tip);
    }
}
