/*
 * Shows a call record as a text bubble: a video or voice label, followed by the call's length as
 * mm:ss when that length is positive. A tap on the text asks dataGet to call the chat's user with
 * the same call type.
 */
package vchat.faceme.message.provider;

import com.chad.library.adapter.base.BaseViewHolder;

import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.DisplayMessage;
import vchat.faceme.message.R;
import vchat.faceme.message.provider.base.BaseMessageItemProvider;

/**
 * A call's record: video or voice and how long it lasted; a tap calls back the same way.
 */
public class CallItemProvider extends BaseMessageItemProvider {

    public CallItemProvider(IDataGet dataGet) {
        super(dataGet);
    }

    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.message_item_text;
    }

    @Override
    protected void convertContent(BaseViewHolder helper, DisplayMessage message, int position) {
        ImCallMessageBean call = (ImCallMessageBean) message.getContent();
        // Every call type other than CALL_VOICE is labelled as video.
        boolean video = call.callType != ImCallMessageBean.CallType.CALL_VOICE;
        String kind = mContext.getString(video ? R.string.message_call_video : R.string.message_call_voice);
        long seconds = call.contact_time;
        // For example, a contact_time of 125 gives "02:05", while 0 or less shows the label alone.
        // Minutes are not capped at 59, so 3600 gives "60:00".
        helper.setText(R.id.message_content, seconds > 0
                ? kind + " " + String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60) : kind);
        // The user is read when the row is bound and captured by the listener, so a tap uses the
        // user known at that bind.
        UserBase user = dataGet.getUser();
        helper.getView(R.id.message_content).setOnClickListener(v -> dataGet.onCallClick(user, call.callType));
    }
}
