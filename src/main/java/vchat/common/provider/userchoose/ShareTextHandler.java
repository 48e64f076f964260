/*
 * Sends the local resource's text to each picked contact or group through the message sender
 * provider, then shows the share dialog. The text is read again for each recipient, so every
 * recipient gets the same content.
 */
package vchat.common.provider.userchoose;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import vchat.common.entity.SearchTransmitBean;
import vchat.common.entity.TransmitResourceBean;
import vchat.common.entity.TransmiteBean;
import vchat.common.greendao.user.User;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.message.IMessageSenderProvider;

public class ShareTextHandler extends BaseHandler implements IUserChooseHandler {

	@Override
	public void handle(Activity activity, List<SearchTransmitBean> list, TransmitResourceBean resourceBean) {
		IMessageSenderProvider messageSenderProvider = ProviderFactory.getInstance().getMessageSenderProvider();
		ArrayList<TransmiteBean> transmitBeans = buildTransmitBeans(list);
		for (TransmiteBean bean : transmitBeans) {
			if (bean.getContactBean() != null) {

				// Sending to oneself uses SYSTEM instead of PRIVATE.
				int type = DisplayConversation.DisplayConversationType.PRIVATE.getValue();
				if (User.getHelper().getUserId() == bean.getContactBean().getUserId()) {
					type = DisplayConversation.DisplayConversationType.SYSTEM.getValue();
				}

				messageSenderProvider.sendTextMessage(type, bean.getContactBean().getRyId(), bean.getContactBean(),
						resourceBean.getResourceLocal().getTextLocal().text);
			} else if (bean.getGroup() != null) {
				// Groups are targeted by their group id as a string.
				messageSenderProvider.sendTextMessage(DisplayConversation.DisplayConversationType.GROUP.getValue(),
						String.valueOf(bean.getGroup().getGroupId()), bean.getGroup(),
						resourceBean.getResourceLocal().getTextLocal().text);
			}
		}
		// The dialog's OK button opens only the first recipient's chat.
		showShareDialog(activity, transmitBeans);
	}

	/**
	 * Returns 1, as in the other direct-send handlers.
	 */
	@Override
	public int getHandlerType() {
		return 1;
	}
}
