package vchat.common.pay;

import vchat.common.mvp.ForegroundPresenter;

public abstract class RoomPayListContact$Presenter
  extends ForegroundPresenter<RoomPayListContact$View>
{
  /**
   * All four ints are sent as request body fields; pay_lan is added from the current user.
   */
  public abstract void getCodaOrder(int productId, int payType, int payChannel, int from);
  
  public abstract void getPayChannelList(int payLan, int productId);
}
