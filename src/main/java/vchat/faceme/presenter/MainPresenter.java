package vchat.faceme.presenter;

import com.blankj.utilcode.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.event.MeCountChangeEvent;
import vchat.common.event.MessageCountEvent;
import vchat.common.im.RongyunUtily;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.faceme.contract.MainContract;

/**
 * Feeds the home screen: the IM unread count for the message tab and the Me tab's count of new
 * visitors and tasks, as their events come in.
 */
public class MainPresenter extends ForegroundPresenter<MainContract.View> {

    @Override
    public void attachView(MainContract.View view) {
        super.attachView(view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    /** Shows what is known at once, then counts the IM's unread messages anew. */
    public void start() {
        if (UserManager.getInstance().isLoggedIn()) {
            view.onLoginSuccess();
        }
        view.showUnreadCount(RongyunUtily.getInstance().getUnreadCount());
        showMeCount();
        RongyunUtily.getInstance().refreshUnreadCount();
    }

    private void showMeCount() {
        long visitors = SPUtils.getInstance().getLong("visitors_unread_count", 0);
        int tasks = SPUtils.getInstance().getInt("task_unread_count", 0);
        view.showBadge((int) (visitors + tasks));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadCount(MessageCountEvent event) {
        if (isViewAttached()) {
            view.showUnreadCount(event.getUnreadCount());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeCount(MeCountChangeEvent event) {
        if (isViewAttached()) {
            showMeCount();
        }
    }
}
