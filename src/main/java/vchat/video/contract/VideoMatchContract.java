package vchat.video.contract;

import java.util.List;

import vchat.common.entity.UserListBean;
import vchat.common.entity.matchvideo.MatchConfig;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundView;

/**
 * The video match screens (matching and match history) and what their presenter tells them.
 * Each screen takes the answers it shows; the others do nothing.
 */
public interface VideoMatchContract {

    interface View extends ForegroundView {
        default void closePage() {
        }

        /** The match search started. */
        default void onSuccess() {
        }

        default void onError() {
        }

        /** The balance can't pay the match. */
        default void onBalanceInsufficient() {
        }

        default void onMatchConfig(MatchConfig config) {
        }

        default void onVipInfo(VipManager.VipInfo info) {
        }

        /** The own camera preview to show. */
        default void onBindLocalView(android.view.View view) {
        }

        default void onMatchUsers(List<UserListBean.MatchUser> users) {
        }

        default void onMatchStopped() {
        }

        default void onMatchReset() {
        }

        default void onMatchStart() {
        }

        default void onMatchEnd() {
        }

        default void onLoading() {
        }

        /** The past matches, latest first. */
        default void onHistoryLoaded(List<UserListBean.MatchUser> data) {
        }

        default void showNoData() {
        }
    }
}
