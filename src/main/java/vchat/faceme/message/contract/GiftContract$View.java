package vchat.faceme.message.contract;

import vchat.common.entity.ChargeInfo;
import vchat.common.mvp.ForegroundView;

/**
 * Receives charge info for the gift screen.
 */
public interface GiftContract$View extends ForegroundView {

    void showChargeInfo(ChargeInfo bean);
}
