/*
 * Supplies a ForegroundViewProxy listener with a Context by returning the wrapped
 * ForegroundActivity itself, after calling its getActivityContext(), whose return value is not
 * used.
 */
package vchat.common.mvp;

import android.content.Context;

public final class ForegroundContextListener
  implements ForegroundViewProxy.ForegroundViewProxyActionListener
{
  public final ForegroundActivity activity;
  
  public ForegroundContextListener(ForegroundActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final Context getContext()
  {
    ForegroundActivity foregroundActivity = this.activity;
    foregroundActivity.getActivityContext();
    return foregroundActivity;
  }
}
