package vchat.faceme.message.presenter;

import com.innotech.deercommon.basemvp.BasePresenter;

import vchat.common.im.RongyunUtily;
import vchat.common.im.bean.DisplayMessage;

/**
 * Keeps the shown copy of a sent message in step with what the IM did with it (stored, sent,
 * failed), for the chat presenters, while their view is attached.
 */
abstract class SentMessage implements RongyunUtily.RongMessageCallback {
    private final BasePresenter<?> presenter;
    private DisplayMessage shown;

    SentMessage(BasePresenter<?> presenter, DisplayMessage shown) {
        this.presenter = presenter;
        this.shown = shown;
    }

    /** The IM's copy now stands for the one shown. */
    abstract void update(DisplayMessage shown, DisplayMessage now);

    private void follow(Object message) {
        if (presenter.isViewAttached() && message instanceof DisplayMessage) {
            DisplayMessage now = (DisplayMessage) message;
            update(shown, now);
            shown = now;
        }
    }

    @Override
    public void onAttached(Object message) {
        follow(message);
    }

    @Override
    public void onSuccess(Object message) {
        follow(message);
    }

    @Override
    public void onError(Object message, Object errorCode) {
        follow(message);
    }
}
