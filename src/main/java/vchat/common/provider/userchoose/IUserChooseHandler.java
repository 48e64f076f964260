/*
 * Contract for acting on the users or groups picked for a share, with a numeric handler type.
 */
package vchat.common.provider.userchoose;

import android.app.Activity;

import java.util.List;

import vchat.common.entity.SearchTransmitBean;
import vchat.common.entity.TransmitResourceBean;

public interface IUserChooseHandler {

    int getHandlerType();

    void handle(Activity activity, List<SearchTransmitBean> list, TransmitResourceBean resourceBean);
}
