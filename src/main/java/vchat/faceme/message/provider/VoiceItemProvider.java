/*
 * Shows a voice message's length in its own voice layout, under view type 1.
 */
package vchat.faceme.message.provider;

import com.chad.library.adapter.base.BaseViewHolder;

import vchat.common.greendao.im.ImVoiceBean;
import vchat.common.im.bean.DisplayMessage;
import vchat.faceme.message.R;
import vchat.faceme.message.provider.base.BaseMessageItemProvider;

/**
 * A recorded voice message: its length.
 */
public class VoiceItemProvider extends BaseMessageItemProvider {

    public VoiceItemProvider(IDataGet dataGet) {
        super(dataGet);
    }

    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.message_item_voice;
    }

    @Override
    protected void convertContent(BaseViewHolder helper, DisplayMessage message, int position) {
        // The length is printed as the duration followed by a double-quote mark, so a duration of
        // 8 shows as 8".
        helper.setText(R.id.message_voice, ((ImVoiceBean) message.getContent()).duration + "\"");
    }
}
