package vchat.contacts.match.contract;

import vchat.common.mvp.ForegroundPresenter;

/**
 * Presenter for the game center screen; adds no members to ForegroundPresenter.
 */
public abstract class GameCenterContract$Presenter extends ForegroundPresenter<GameCenterContract$View> {}
