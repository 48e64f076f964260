/*
 * Sends a video to each picked contact or group, then shows the share dialog. The video resource's
 * isSendLocalFile flag picks either sendLocalVideoMessage or sendVideoMessage. Both get the same
 * path, thumbnail path and duration. The conversation type is PRIVATE for contacts, SYSTEM when
 * the contact is the current user, and GROUP for groups.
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

public class ShareVideoHandler extends BaseHandler implements IUserChooseHandler {

	@Override
	public void handle(Activity activity, List<SearchTransmitBean> list, TransmitResourceBean resourceBean) {
		IMessageSenderProvider messageSenderProvider = ProviderFactory.getInstance().getMessageSenderProvider();
		ArrayList<TransmiteBean> transmitBeans = buildTransmitBeans(list);

		// Read once here. The flag is checked again for each recipient, but it has the same value
		// for all of them.
		TransmitResourceBean.LocalResource localResource = resourceBean.getResourceLocal();
		for (TransmiteBean bean : transmitBeans) {
			if (bean.getContactBean() != null) {

				int type = DisplayConversation.DisplayConversationType.PRIVATE.getValue();
				if (User.getHelper().getUserId() == bean.getContactBean().getUserId()) {
					type = DisplayConversation.DisplayConversationType.SYSTEM.getValue();
				}

				// For example, a flag set to true sends every recipient through
				// sendLocalVideoMessage and none through sendVideoMessage.
				if (localResource.getVideoLocal().isSendLocalFile) {
					messageSenderProvider.sendLocalVideoMessage(type, bean.getContactBean().getRyId(),
							bean.getContactBean(), resourceBean.getResourceLocal().getVideoLocal().videoPath,
							resourceBean.getResourceLocal().getVideoLocal().thumbnailPath,
							resourceBean.getResourceLocal().getVideoLocal().videoDuration);
				} else {
					messageSenderProvider.sendVideoMessage(type, bean.getContactBean().getRyId(), bean.getContactBean(),
							resourceBean.getResourceLocal().getVideoLocal().videoPath,
							resourceBean.getResourceLocal().getVideoLocal().thumbnailPath,
							resourceBean.getResourceLocal().getVideoLocal().videoDuration);
				}
			} else if (bean.getGroup() != null) {
				// Groups use their group id as a string target and follow the same local-file
				// choice.
				int type = DisplayConversation.DisplayConversationType.GROUP.getValue();

				if (localResource.getVideoLocal().isSendLocalFile) {
					messageSenderProvider.sendLocalVideoMessage(type, String.valueOf(bean.getGroup().getGroupId()), bean.getGroup(),
							resourceBean.getResourceLocal().getVideoLocal().videoPath,
							resourceBean.getResourceLocal().getVideoLocal().thumbnailPath,
							resourceBean.getResourceLocal().getVideoLocal().videoDuration);
				} else {
					messageSenderProvider.sendVideoMessage(type, String.valueOf(bean.getGroup().getGroupId()), bean.getGroup(),
							resourceBean.getResourceLocal().getVideoLocal().videoPath,
							resourceBean.getResourceLocal().getVideoLocal().thumbnailPath,
							resourceBean.getResourceLocal().getVideoLocal().videoDuration);
				}
			}
		}

		// Shown only after every recipient has had a send call.
		showShareDialog(activity, transmitBeans);
	}

	/**
	 * Returns 1, shared with the other direct-send handlers.
	 */
	@Override
	public int getHandlerType() {
		return 1;
	}
}
