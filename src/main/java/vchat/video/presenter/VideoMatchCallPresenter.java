package vchat.video.presenter;

import com.kevin.core.http.net.RestClient;

import org.jetbrains.annotations.NotNull;

import vchat.common.agora.VoiceEngineManager;
import vchat.common.entity.UserListBean;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.LocaleException;
import vchat.common.video.VideoMatchManager;
import vchat.video.contract.VideoMatchContract;

/**
 * Presenter of the video match screens: the match price and free matches, the VIP state and
 * balance, starting and cancelling a match search, the camera preview, and the match history.
 */
public class VideoMatchCallPresenter extends ForegroundPresenter<VideoMatchContract.View> {
    /** The code the server answers a match the balance can't pay with. */
    public static final int CODE_BALANCE_INSUFFICIENT = 6000;

    private int previewSession = -1;

    /** The VIP state and balance first (the screen's balance check reads them), then the config. */
    public void loadMatchConfig() {
        exec(new Exec<VipManager.VipInfo>(false) {
            @Override
            protected VipManager.VipInfo doInBackground() throws Exception {
                VideoMatchManager.getInstance().fetchMatchConfig();
                return fetchVip();
            }

            @Override
            protected void onSuccess(VipManager.VipInfo info) {
                view.onVipInfo(info);
                view.onMatchConfig(VideoMatchManager.getInstance().getMatchConfig());
            }
        });
    }

    public void refreshVipInfo() {
        exec(new Exec<VipManager.VipInfo>(false) {
            @Override
            protected VipManager.VipInfo doInBackground() throws Exception {
                return fetchVip();
            }

            @Override
            protected void onSuccess(VipManager.VipInfo info) {
                view.onVipInfo(info);
            }
        });
    }

    /**
     * @param filterSex 0 for anyone, else the sex to be matched with
     */
    public void startMatch(int filterSex) {
        exec(new Exec<Boolean>() {
            @Override
            protected Boolean doInBackground() throws Exception {
                return VideoMatchManager.getInstance().startMatch(filterSex);
            }

            @Override
            protected void onSuccess(Boolean started) {
                view.onSuccess();
            }

            @Override
            protected void onError(@NotNull LocaleException e) {
                if (e.getCode() == CODE_BALANCE_INSUFFICIENT) {
                    view.onBalanceInsufficient();
                } else {
                    super.onError(e);
                    view.onError();
                }
            }
        });
    }

    /** The manager tells the screen when the match is cancelled. */
    public void cancelMatch() {
        exec(new Exec<Boolean>() {
            @Override
            protected Boolean doInBackground() throws Exception {
                return VideoMatchManager.getInstance().cancelMatch();
            }
        });
    }

    /**
     * Starts or stops the own camera preview. Starting with bindView hands the screen a new view
     * of it; without, the screen keeps the one it has.
     */
    public void switchPreview(boolean on, boolean bindView) {
        VoiceEngineManager engine = VoiceEngineManager.getInstance();
        if (on) {
            if (previewSession < 0) {
                previewSession = engine.startPreview(true);
            }
            if (bindView && isViewAttached()) {
                view.onBindLocalView(engine.createLocalView(getContext()));
            }
        } else if (previewSession >= 0) {
            engine.stopPreview(previewSession);
            previewSession = -1;
        }
    }

    /** The past matches, then the VIP state that decides whether they show unblurred. */
    public void loadData() {
        exec(new Exec<UserListBean>() {
            @Override
            protected UserListBean doInBackground() throws Exception {
                return RestClient.builder()
                        .setUrl("/xchat/user/userApi/GetVideoMatchHistory")
                        .syncClient(UserListBean.class)
                        .create();
            }

            @Override
            protected void onSuccess(UserListBean result) {
                if (result == null || result.getList() == null || result.getList().isEmpty()) {
                    view.showNoData();
                } else {
                    view.onHistoryLoaded(result.getList());
                }
                refreshVipInfo();
            }
        });
    }

    private static VipManager.VipInfo fetchVip() {
        VipManager.VipInfo info = VipManager.Companion.getInstanceLazy().fetchVip();
        VideoMatchManager.getInstance().setVipInfo(info);
        return info;
    }
}
