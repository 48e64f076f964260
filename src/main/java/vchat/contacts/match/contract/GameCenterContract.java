package vchat.contacts.match.contract;

import java.util.List;

import vchat.common.entity.GameCenterBean;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

/**
 * The game center screen and its presenter.
 */
public interface GameCenterContract {

    /**
     * View contract for the game center screen, fed a list of games by its presenter.
     */
    interface View extends ForegroundView {
       void showGameList(List<GameCenterBean.GameInfo> games);
    }

    /**
     * Presenter for the game center screen; adds no members to ForegroundPresenter.
     */
    abstract class Presenter extends ForegroundPresenter<View> {}
}
