/*
 * Turns a conversation's latest tip message into preview text: the two friend tips format the
 * other user's remark name into a string resource, both stranger tips share one fixed resource,
 * and anything else, or a missing message, tip or user, gives "".
 */
package vchat.faceme.message.utily;

import com.kevin.core.app.KlCore;

import vchat.common.greendao.im.ImTipBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.IMConstants;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.im.bean.DisplayMessage;
import vchat.faceme.message.R;

public class TipMessageFormatContent {
    public static String getTipText(DisplayConversation conversation) {
        DisplayMessage displayMessage = conversation.getMessage();
        if (displayMessage == null)
            return "";
        // The message content must be an ImTipBean; any other type makes this cast throw.
        ImTipBean imTipBean = (ImTipBean) displayMessage.getContent();
        if (imTipBean == null)
            return "";
        UserBase mUserBase = conversation.getConversationUser();
        if (mUserBase == null)
            return "";
        if (imTipBean.tipType == ImTipBean.ImTipType.IS_FRIEND) {
            // data must be non-null for IS_FRIEND tips; values other than the two constants fall
            // through to "".
            if (imTipBean.data.equals(IMConstants.acceptOther)) {
                return String.format(KlCore.getAppContext().getString(R.string.message_accept_other_tip), mUserBase.getShowRemarkName());
            } else if (imTipBean.data.equals(IMConstants.addOther)) {
                return String.format(KlCore.getAppContext().getString(R.string.message_add_other_tip), mUserBase.getShowRemarkName());
            }
        } else if (imTipBean.tipType == ImTipBean.ImTipType.IS_STRANGER_TIP) {
            return KlCore.getAppContext().getString(R.string.message_tip);
        } else if (imTipBean.tipType == ImTipBean.ImTipType.IS_STRANGER_FAILED_TIP) {
            return KlCore.getAppContext().getString(R.string.message_tip);
        }
        return "";
    }
}
