package vchat.contacts.match.contract;

import java.util.List;

import vchat.common.entity.GameCenterBean;
import vchat.common.mvp.ForegroundView;

/**
 * View contract for the game center screen, fed a list of games by its presenter.
 */
public interface GameCenterContract$View extends ForegroundView {
   void showGameList(List<GameCenterBean.GameInfo> games);
}
