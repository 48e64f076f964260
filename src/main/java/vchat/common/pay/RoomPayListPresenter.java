/*
 * Implements the room pay-list presenter with two network calls run through exec. One creates an
 * order for a product and pay channel, and the other fetches the channels offered for a product
 * and language. Each request is built and sent synchronously inside doInBackground, and onSuccess
 * hands the parsed result to the view.
 */
package vchat.common.pay;

import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;

import vchat.common.entity.CodaOrderBean;
import vchat.common.entity.PayChannelBean;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ExecPresenter;

public class RoomPayListPresenter
  extends RoomPayListContact.Presenter
{
  @Override
  public void getCodaOrder(final int productId, final int payType, final int payChannel, final int from)
  {
    exec(new ExecPresenter.Exec<CodaOrderBean>(false)
    {
      @Override
      protected CodaOrderBean doInBackground()
        throws Exception
      {
        RestClientBuilder builder = RestClient.builder();
        builder.setUrl("/xchat.paycenter/payCenterApi/createCodaOrder");
        builder.putBodyParam("product_id", productId);
        // The language sent is the current user's nation, not a parameter, so it depends on
        // UserManager holding user info.
        builder.putBodyParam("pay_lan", UserManager.getInstance().getUserInfo().nation);
        builder.putBodyParam("from", from);
        builder.putBodyParam("pay_type", payType);
        builder.putBodyParam("pay_channel", payChannel);
        return builder.syncClient(CodaOrderBean.class).create();
      }
      
      @Override
      protected void onSuccess(CodaOrderBean order)
      {
        // The result arrives only after the request finishes, by which time the view may be gone;
        // a detached view gets nothing.
        if (isViewAttached()) {
          view.showCodaOrder(order);
        }
      }
    });
  }
  
  @Override
  public void getPayChannelList(final int payLan, final int productId)
  {
    exec(new ExecPresenter.Exec<PayChannelBean>(false)
    {
      @Override
      protected PayChannelBean doInBackground()
        throws Exception
      {
        RestClientBuilder builder = RestClient.builder();
        builder.setUrl("/xchat.paycenter/payCenterApiH5/getPayChannelList");
        builder.putBodyParam("pay_lan", payLan);
        builder.putBodyParam("product_id", productId);
        return builder.syncClient(PayChannelBean.class).create();
      }
      
      @Override
      protected void onSuccess(PayChannelBean channelBean)
      {
        if (isViewAttached()) {
          // Only the channel list is passed on, not the whole response.
          view.showPayChannels(channelBean.getChannel_list());
        }
      }
    });
  }
}
