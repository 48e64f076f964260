/*
 * Shows how long an auto-sent voice greeting is: the row's content is read as an ImAutoVoiceBean,
 * and its duration is written with a trailing double quote, while BaseMessageItemProvider.convert
 * binds the sender, the side and the retry.
 */
package vchat.faceme.message.provider;

import com.chad.library.adapter.base.BaseViewHolder;

import vchat.common.greendao.im.ImAutoVoiceBean;
import vchat.common.im.bean.DisplayMessage;
import vchat.faceme.message.R;
import vchat.faceme.message.provider.base.BaseMessageItemProvider;

/**
 * The voice greeting the app sends by itself: its length.
 */
public class VoiceRemindProvider extends BaseMessageItemProvider {

    public VoiceRemindProvider(IDataGet dataGet) {
        super(dataGet);
    }

    @Override
    public int viewType() {
        return 5;
    }

    @Override
    public int layout() {
        return R.layout.message_item_voice;
    }

    @Override
    protected void convertContent(BaseViewHolder helper, DisplayMessage message, int position) {
        // The cast throws ClassCastException if a message with another content type reaches this
        // provider; a duration of 7 shows as 7".
        helper.setText(R.id.message_voice, ((ImAutoVoiceBean) message.getContent()).duration + "\"");
    }
}
