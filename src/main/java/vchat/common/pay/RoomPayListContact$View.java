package vchat.common.pay;

import java.util.List;

import vchat.common.entity.CodaOrderBean;
import vchat.common.entity.PayChannelBean;
import vchat.common.mvp.ForegroundView;

public abstract interface RoomPayListContact$View
  extends ForegroundView
{
  /**
   * Called only while the view is attached.
   */
  public abstract void showCodaOrder(CodaOrderBean order);
  
  public abstract void showPayChannels(List<PayChannelBean.Channel_list> channels);
}
