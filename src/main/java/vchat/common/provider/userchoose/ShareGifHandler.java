/*
 * Sends a GIF to each picked contact or group through the message sender provider, then shows the
 * share dialog. The GIF is read from the local resource's video part, not from a separate GIF
 * part.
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
import vchat.common.im.bean.GifMessageBean;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.message.IMessageSenderProvider;

public class ShareGifHandler extends BaseHandler implements IUserChooseHandler {

	@Override
	public void handle(Activity activity, List<SearchTransmitBean> list, TransmitResourceBean resourceBean) {
		IMessageSenderProvider messageSenderProvider = ProviderFactory.getInstance().getMessageSenderProvider();
		ArrayList<TransmiteBean> transmitBeans = buildTransmitBeans(list);

		GifMessageBean gifMessageBean = resourceBean.getResourceLocal().getVideoLocal().gifMessageBean;
		for (TransmiteBean bean : transmitBeans) {
			if (bean.getContactBean() != null) {
				int type = DisplayConversation.DisplayConversationType.PRIVATE.getValue();
				// Sharing to oneself uses the SYSTEM type instead of PRIVATE.
				if (User.getHelper().getUserId() == bean.getContactBean().getUserId()) {
					type = DisplayConversation.DisplayConversationType.SYSTEM.getValue();
				}

				messageSenderProvider.sendGifMessage(type, bean.getContactBean().getRyId(), bean.getContactBean(),
						gifMessageBean);
			} else if (bean.getGroup() != null) {
				// Groups are addressed by their numeric group id turned into a string.
				messageSenderProvider.sendGifMessage(DisplayConversation.DisplayConversationType.GROUP.getValue(),
						String.valueOf(bean.getGroup().getGroupId()), bean.getGroup(), gifMessageBean);
			}
		}

		// The dialog is shown only after all send calls have been issued.
		showShareDialog(activity, transmitBeans);
	}

	/**
	 * Returns 1, like the other handlers that send directly.
	 */
	@Override
	public int getHandlerType() {
		return 1;
	}
}
