package vchat.common.call;

import vchat.common.mvp.ForegroundView;

/**
 * A screen that starts calls through CallPresenter.
 */
public interface CallContract {

    interface View extends ForegroundView {
    }
}
