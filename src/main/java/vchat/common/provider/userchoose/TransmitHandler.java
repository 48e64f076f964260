/*
 * Forwards an already built network message to all picked recipients through transmitMessage,
 * which posts the event and finishes the activity.
 */
package vchat.common.provider.userchoose;

import android.app.Activity;

import java.util.List;

import vchat.common.entity.SearchTransmitBean;
import vchat.common.entity.TransmitResourceBean;

public class TransmitHandler extends BaseHandler implements IUserChooseHandler {

	@Override
	public void handle(Activity activity, List<SearchTransmitBean> list, TransmitResourceBean resourceBean) {
		// A missing network resource does nothing at all.
		if (resourceBean.getResourceNet() != null) {
			transmitMessage(activity, list, resourceBean.getResourceNet());
		}
	}

	@Override
	public int getHandlerType() {
		return 5;
	}
}
