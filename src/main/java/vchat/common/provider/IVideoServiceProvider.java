/*
 * ARouter service interface exposing a boolean call status through a setter and a getter.
 */
package vchat.common.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IVideoServiceProvider extends IProvider {

    void setCallStatus(boolean isCallStatus);

    boolean getCallStatus();
}
