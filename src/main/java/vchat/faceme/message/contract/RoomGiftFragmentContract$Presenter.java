package vchat.faceme.message.contract;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import vchat.common.entity.GiftBean;
import vchat.common.mvp.ForegroundPresenter;

/**
 * Room gift presenter. The recipient is given as an int here, not as a user object.
 */
public abstract class RoomGiftFragmentContract$Presenter
    extends ForegroundPresenter<RoomGiftFragmentContract$View> {
  public abstract void loadVipInfo();

  public abstract void loadGifts();

  public abstract void sendGift(Fragment fragment, int user, ArrayList<GiftBean> gift);

  /**
   * Reloads the gifts after they are first loaded.
   */
  public abstract void refreshGifts();

}
