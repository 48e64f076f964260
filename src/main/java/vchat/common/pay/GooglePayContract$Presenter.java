package vchat.common.pay;

import android.app.Activity;

import javax.annotation.Nonnull;

import vchat.common.entity.ProductInfo;
import vchat.common.mvp.ForegroundPresenter;

public abstract class GooglePayContract$Presenter
  extends ForegroundPresenter<GooglePayContract$View>
{
  /**
   * Callers must pass a non-null token; the annotation states the contract.
   */
  public abstract void consumePurchase(@Nonnull String purchaseToken);
  
  public abstract void handlePayFailure(@Nonnull String orderId, @Nonnull PayPresenter.FailRes failRes);
  
  /**
   * from is passed through as an int source code; its values are defined by callers.
   */
  public abstract void startGooglePay(ProductInfo productInfo, int from, Activity activity);
}
