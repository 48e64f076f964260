package vchat.common.pay;

import vchat.common.mvp.ForegroundView;

public abstract interface GooglePayContract$View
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
