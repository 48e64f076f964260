package vchat.contacts.match.contract;

import vchat.common.entity.LureInfo;
import vchat.common.entity.ProductInfo;
import vchat.common.entity.RecommendUser;
import vchat.common.entity.response.MatchData;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

/**
 * The match screen and its presenter.
 */
public interface MatchContract {

    /**
     * View contract for the match screen: loading state, recommended users, match data, VIP info and
     * match results.
     */
    interface View extends ForegroundView {
       void showMatchLoading();

       void hideMatchLoading();

       /**
        * Position gives the user's index in the recommendation list; product accompanies the card.
        */
       void showRecommendUser(RecommendUser user, int position, ProductInfo product);

       void showMatchData(MatchData data);

       void showVipInfo(VipManager.VipInfo vipInfo);

       void showMatchResult(MatchData data);

       void showLoadError();
    }

    /**
     * Presenter contract for the match screen, covering match start and stop, auto-match and acting on
     * recommended users.
     */
    abstract class Presenter extends ForegroundPresenter<View> {
       public abstract void refreshMatch();

       public abstract void startMatch();

       public abstract void cancelMatch();

       public abstract LureInfo getLureInfo();

       /**
        * Toggles automatic matching; stopping is handled separately by stopMatch.
        */
       public abstract void setAutoMatch(boolean autoMatch);

       public abstract void stopMatch();

       public abstract void sendLure(RecommendUser user);

       public abstract void onLeavePage();

       public abstract void likeUser(RecommendUser user);
    }
}
