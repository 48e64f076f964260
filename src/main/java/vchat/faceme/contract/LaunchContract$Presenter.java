package vchat.faceme.contract;

import vchat.common.mvp.ForegroundPresenter;

/**
 * Presenter base for the launch screen, bound to LaunchContract$View.
 */
public abstract class LaunchContract$Presenter extends ForegroundPresenter<LaunchContract$View> {
}
