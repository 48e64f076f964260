package vchat.contacts.match.contract;

import vchat.common.mvp.ForegroundPresenter;

/**
 * Presenter for the night club screen; adds no members to ForegroundPresenter.
 */
public abstract class NightClubContract$Presenter extends ForegroundPresenter<NightClubContract$View> {}
