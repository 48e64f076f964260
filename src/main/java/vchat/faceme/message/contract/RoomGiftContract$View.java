package vchat.faceme.message.contract;

import vchat.common.mvp.ForegroundView;

/**
 * Turns gifting on or off and hides progress.
 */
public interface RoomGiftContract$View extends ForegroundView {

  void setGiftEnabled(boolean enabled);

  void hideProgress();
}
