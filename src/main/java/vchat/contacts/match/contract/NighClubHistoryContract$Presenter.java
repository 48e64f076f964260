package vchat.contacts.match.contract;

import vchat.common.mvp.ForegroundPresenter;

/**
 * Presenter for the night club history screen; adds no members to ForegroundPresenter.
 */
public abstract class NighClubHistoryContract$Presenter extends ForegroundPresenter<NighClubHistoryContract$View> {}
