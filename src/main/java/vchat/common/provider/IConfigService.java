/*
 * ARouter service interface whose implementations are set up with a Context through initialize.
 */
package vchat.common.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IConfigService extends IProvider {
  public void initialize(Context context);
}
