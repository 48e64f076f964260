package vchat.common.pay;

import android.app.Activity;

import javax.annotation.Nonnull;

import vchat.common.entity.ProductInfo;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

public interface GooglePayContract {

  public abstract static class Presenter
    extends ForegroundPresenter<View>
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

  public abstract interface View
    extends ForegroundView
  {
    public abstract void hideLoading();

    public abstract void showOrderResult(String result);

    /**
     * Carries both a user message and a numeric code plus detail so the view can react to
     * failResult.
     */
    public abstract void showPayError(String message, int code, String detail, PayPresenter.FailRes failRes);

    public abstract void showPayResult(String result);
  }
}
