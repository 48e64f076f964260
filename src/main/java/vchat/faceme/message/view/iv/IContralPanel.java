package vchat.faceme.message.view.iv;

import vchat.common.entity.ChargeInfo;
import vchat.common.greendao.user.UserBase;

/**
 * The screen behind the chat's input panel: it sends what the panel takes and answers for whom.
 */
public interface IContralPanel {

    /** The panel opened or closed a part of itself. */
    void refreshState();

    /** Sends the typed text; false keeps it in the box. */
    boolean onSendText(String content);

    UserBase getTargetUser();

    ChargeInfo getChargeInfo();

    void onVideoCallClick();

    void onVoiceCallClick();
}
