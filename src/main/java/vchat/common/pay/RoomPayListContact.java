package vchat.common.pay;

import java.util.List;

import vchat.common.entity.CodaOrderBean;
import vchat.common.entity.PayChannelBean;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

public interface RoomPayListContact {

  public abstract static class Presenter
    extends ForegroundPresenter<View>
  {
    /**
     * All four ints are sent as request body fields; pay_lan is added from the current user.
     */
    public abstract void getCodaOrder(int productId, int payType, int payChannel, int from);

    public abstract void getPayChannelList(int payLan, int productId);
  }

  public abstract interface View
    extends ForegroundView
  {
    /**
     * Called only while the view is attached.
     */
    public abstract void showCodaOrder(CodaOrderBean order);

    public abstract void showPayChannels(List<PayChannelBean.Channel_list> channels);
  }
}
